/*
 * Prepares the controls edit screen for live data. It gets the central with getInstance(true),
 * starts it receiving, subscribes the status bar, starts the heartbeat and keep-alive threads with
 * the status bar as keep-alive listener, and finally refreshes the status bar.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.HeartbeatThread;

final class ControlsEditRefreshRunnable implements Runnable {
    final ControlsEditFragmentActivity activity;

    ControlsEditRefreshRunnable(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Connect to the central and make sure the background threads are running.
        vivid.planet.roco.RocoCentral central = vivid.planet.roco.RocoCentral.getInstance(true);
        central.startReceiving();
        central.addObserver((vivid.planet.roco.RocoObserver) activity.statusBar);
        HeartbeatThread.getInstance();
        HeartbeatThread.ensureStarted();
        // The listener is set before ensureStarted is called, so the thread already has its
        // listener when it is started.
        vivid.planet.roco.KeepAliveThread.getInstance().setListener(activity.statusBar);
        vivid.planet.roco.KeepAliveThread.getInstance();
        vivid.planet.roco.KeepAliveThread.ensureStarted();
        activity.statusBar.refresh();
    }
}
