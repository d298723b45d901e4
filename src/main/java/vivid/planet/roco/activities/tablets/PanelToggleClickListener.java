/*
 * Shows or hides the big loco list in both panel fragments together, following the clicked view's
 * selected state. A null panel fragment is skipped.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

final class PanelToggleClickListener implements View.OnClickListener {
    final ControlPanelTablet panel;

    PanelToggleClickListener(final ControlPanelTablet _panel) {
        panel = _panel;
    }

    @Override
    public void onClick(final View view) {
        if (panel.leftPanelFragment != null) {
            panel.leftPanelFragment.setBigLocoListShown(view.isSelected());
        }

        if (panel.rightPanelFragment != null) {
            panel.rightPanelFragment.setBigLocoListShown(view.isSelected());
        }
    }
}
