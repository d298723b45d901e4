package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ControlPanelFragment;
import vivid.planet.roco.interfaces.UpdateListener;

final class FullscreenPanelHandler implements UpdateListener {
    final ControlPanelTablet panel;

    FullscreenPanelHandler(final ControlPanelTablet _panel) {
        panel = _panel;
    }

    @Override
    public void onUpdate() {
        // This is a fullscreen control panel:
        if (panel.leftControlsFragment != null) {
            panel.leftControlsFragment.resetAllViews();
        }

        final FragmentTransaction transaction = panel.getSupportFragmentManager().beginTransaction();

        // The left panel fragment is created once and then reused. Callbacks and the cab switch run
        // only when it is first created.
        if (panel.leftPanelFragment == null) {
            panel.leftPanelFragment = new ControlPanelFragment();
            panel.leftPanelFragment.setCallbacks(panel.panelCallback);
            panel.leftPanelFragment.showDriversCabSwitch();
        }

        transaction.replace(R.id.c_act_tablet_control_panel_fullscreen_placeholder, panel.leftPanelFragment);

        transaction.commit();

        // The listener is set on every update after the transaction call, so a reused fragment
        // also gets centralStateListener.
        panel.leftPanelFragment.setListener(panel.centralStateListener);

        // centralFragment now points at the left panel, which PanelRefreshRunnable refreshes in
        // portrait.
        panel.centralFragment = panel.leftPanelFragment;
    }
}
