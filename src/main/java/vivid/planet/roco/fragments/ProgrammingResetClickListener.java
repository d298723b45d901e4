/*
 * Click handler that passes its selection fragment to the fragment's static
 * notifyProgrammingListener, which decides what is notified.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ProgrammingResetClickListener
        implements View.OnClickListener
{
    final ProgrammingSelectionFragment fragment;

    ProgrammingResetClickListener(ProgrammingSelectionFragment programmingSelectionFragment) {
        this.fragment = programmingSelectionFragment;
    }

    @Override
    public final void onClick(View view)
    {
        ProgrammingSelectionFragment.notifyProgrammingListener(this.fragment);
    }
}
