/*
 * Hides the panel's big loco list whenever the attached view reports its action.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.views.ActionListener;

final class PanelListener implements ActionListener {
    final ControlPanelFragment panel;

    PanelListener(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onAction() {
        panel.hideBigLocoList();
    }
}
