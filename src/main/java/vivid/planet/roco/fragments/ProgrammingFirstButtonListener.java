/*
 * Click handler that forwards the click to the selection fragment's mainListener as onReload. It
 * does nothing when no listener is set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ProgrammingFirstButtonListener
        implements View.OnClickListener
{
    final ProgrammingSelectionFragment fragment;

    ProgrammingFirstButtonListener(ProgrammingSelectionFragment programmingSelectionFragment)
    {
        this.fragment = programmingSelectionFragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.fragment.mainListener != null) {
            this.fragment.mainListener.onReload();
        }
    }
}
