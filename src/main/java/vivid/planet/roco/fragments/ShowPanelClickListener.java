/*
 * On click, calls the panel's onValueChanged(0, true). It does so only when a loco is selected and
 * has both a maximum speed and an address; otherwise the click is ignored.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ShowPanelClickListener implements View.OnClickListener {
    final ControlPanelFragment panel;

    ShowPanelClickListener(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View v) {
        if ((panel.selectedLoco == null) || (panel.selectedLoco.getMaxSpeed() == null)
                || (panel.selectedLoco.getAddress() == null)) {
        } else {
            panel.onValueChanged(0, true);
        }
    }
}
