/*
 * Connects the controls screen to live updates. It subscribes the status bar to the central, makes
 * it the keep-alive listener, starts the keep-alive thread, and then refreshes the controls
 * fragment and the status bar.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ControlsFragment;

final class ControlsRefreshRunnable implements Runnable {
    final ControlsFragmentActivity activity;

    ControlsRefreshRunnable(ControlsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ControlsFragmentActivity.getCentral().addObserver((vivid.planet.roco.RocoObserver) activity.statusBar);
        vivid.planet.roco.KeepAliveThread.getInstance().setListener(activity.statusBar);
        vivid.planet.roco.KeepAliveThread.getInstance();
        vivid.planet.roco.KeepAliveThread.ensureStarted();
        ((ControlsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.c_act_control_controls_panel_controls_fragment)).refresh();
        activity.statusBar.refresh();
    }
}
