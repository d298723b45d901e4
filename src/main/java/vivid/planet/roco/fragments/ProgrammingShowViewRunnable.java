package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Makes the fragment's lncvButton visible; like any view change, it must run on the UI thread.
 */
final class ProgrammingShowViewRunnable
        implements Runnable
{
    final ProgrammingSelectionFragment fragment;

    ProgrammingShowViewRunnable(ProgrammingSelectionFragment programmingSelectionFragment) {
        this.fragment = programmingSelectionFragment;
    }

    @Override
    public final void run()
    {
        this.fragment.lncvButton.setVisibility(View.VISIBLE);
    }
}
