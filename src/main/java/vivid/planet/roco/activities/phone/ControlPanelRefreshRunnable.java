/*
 * Connects the control panel screen to live updates. When run, it registers the panel fragment and
 * the status bar as observers of the central, makes the status bar the keep-alive listener, starts
 * that thread, and then redraws both views.
 */
package vivid.planet.roco.activities.phone;

final class ControlPanelRefreshRunnable implements Runnable {
    final ControlPanelFragmentActivity owner;

    ControlPanelRefreshRunnable(ControlPanelFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        vivid.planet.roco.RocoCentral central = ControlPanelFragmentActivity.getCentral();
        // Observers are added only when a central exists; the keep-alive setup and both refreshes
        // below still run when it is null.
        if (central != null) {
            central.addObserver((vivid.planet.roco.RocoObserver) owner.controlPanelFragment);
            central.addObserver((vivid.planet.roco.RocoObserver) owner.statusBar);
        }
        vivid.planet.roco.KeepAliveThread.getInstance().setListener(owner.statusBar);
        vivid.planet.roco.KeepAliveThread.ensureStarted();
        owner.controlPanelFragment.refresh();
        owner.statusBar.refresh();
    }
}
