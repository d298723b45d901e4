/*
 * Shows or hides the dispatch part of the control panel's status bar when the control panel
 * fragment reports that it was shown or hidden.
 */
package vivid.planet.roco.activities.phone;

import android.view.View;

import vivid.planet.roco.fragments.ControlCallback;

final class ControlPanelStatusListener extends ControlCallback {
    final ControlPanelFragmentActivity panel;
    ControlPanelStatusListener(ControlPanelFragmentActivity controlPanelFragmentActivity) {
        this.panel = controlPanelFragmentActivity;
    }

    // called when the fragment is shown
    @Override
    public final void onShown()
    {
        // show the status bar
        if (panel.statusBar != null) {
            // VISIBLE reveals the dispatch area; onHidden uses GONE, so the hidden area also gives
            // up its layout space.
            panel.statusBar.setDispatchVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onHidden()
    {
        // statusBar is assigned in the activity's onCreate after these callbacks are installed, so
        // a callback that arrives earlier finds null and does nothing.
        if (panel.statusBar != null) {
            // hide the status bar
            panel.statusBar.setDispatchVisibility(View.GONE);
        }
    }
}
