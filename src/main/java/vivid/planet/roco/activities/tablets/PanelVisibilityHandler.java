/*
 * Ties the status bar's dispatch button to a ControlCallback: onShown makes it visible and
 * onHidden sets it to GONE. Both do nothing while the panel has no status bar.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.ControlCallback;

final class PanelVisibilityHandler extends ControlCallback {
    final ControlPanelTablet panel;

    PanelVisibilityHandler(final ControlPanelTablet _panel) {
        super();

        panel = _panel;
    }

    @Override
    public void onShown() {
        if (panel.statusBar != null) {
            //show the status bar's dispatch button
            panel.statusBar.setDispatchVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHidden() {
        if (panel.statusBar != null) {
            //hide the status bar's dispatch button
            panel.statusBar.setDispatchVisibility(View.GONE);
        }
    }
}
