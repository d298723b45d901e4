/*
 * Click handler that calls onRefresh on the selection fragment's addressListener and ignores the
 * click when that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ProgrammingThirdButtonListener
        implements View.OnClickListener
{
    final ProgrammingSelectionFragment fragment;

    ProgrammingThirdButtonListener(ProgrammingSelectionFragment programmingSelectionFragment) {
        this.fragment = programmingSelectionFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // The listener is read at click time, so one assigned after this handler was built still
        // receives the call.
        if (this.fragment.addressListener != null) {
            this.fragment.addressListener.onRefresh();
        }
    }
}
