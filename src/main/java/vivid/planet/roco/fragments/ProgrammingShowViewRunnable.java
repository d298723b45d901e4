package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Shows or hides the fragment's lncvButton; like any view change, it must run on the UI thread.
 */
final class ProgrammingShowViewRunnable
        implements Runnable
{
    final ProgrammingSelectionFragment fragment;
    final boolean show;

    ProgrammingShowViewRunnable(ProgrammingSelectionFragment programmingSelectionFragment, boolean show) {
        this.fragment = programmingSelectionFragment;
        this.show = show;
    }

    @Override
    public final void run()
    {
        this.fragment.lncvButton.setVisibility(this.show ? View.VISIBLE : View.GONE);
    }
}
