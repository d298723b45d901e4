/*
 * Writes the description of the panel's selected loco into its name label. It reads selectedLoco
 * when it runs, not when it is created.
 */
package vivid.planet.roco.fragments;

final class UpdateNameRunnable implements Runnable {
    final ControlPanelFragment panel;

    UpdateNameRunnable(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        //Name
        String name = ControlPanelFragment.getLocoDescription(panel.selectedLoco);
        panel.locoDescription.setText(name);
    }
}
