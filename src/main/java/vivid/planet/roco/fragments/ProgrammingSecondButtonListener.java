/*
 * Click handler that calls onFinish on the selection fragment's trackListener and ignores the
 * click when that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ProgrammingSecondButtonListener
        implements View.OnClickListener
{
    final ProgrammingSelectionFragment fragment;

    ProgrammingSecondButtonListener(ProgrammingSelectionFragment programmingSelectionFragment)
    {
        this.fragment = programmingSelectionFragment;
    }

    @Override
    public final void onClick(View view)
    {
        // The listener is read at click time, so one assigned after this handler was built still
        // receives the call.
        if (this.fragment.trackListener != null) {
            this.fragment.trackListener.onFinish();
        }
    }
}
