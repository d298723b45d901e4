/*
 * Hides the control pane's progress wheel by setting it GONE, so it also takes no layout space.
 * The wheel is found through the owning LoadControlsRunnable's panel.
 */
package vivid.planet.roco.views;

import android.view.View;
import android.widget.ProgressBar;

import vivid.planet.roco.R;

final class HideWorkingRunnable implements Runnable {
    final LoadControlsRunnable owner;

    HideWorkingRunnable(LoadControlsRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        ProgressBar progressWheel = (ProgressBar) this.owner.panel.findViewById(R.id.c_view_controlpane_working);
        // If the layout has no wheel, nothing happens.
        if (progressWheel != null) {
            progressWheel.setVisibility(View.GONE);
        }
    }
}
