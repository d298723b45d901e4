/*
 * Rebuilds the tablet's right pane as a control panel when an update arrives. The old controls
 * fragment is reset and its page index kept in rightIndex. The panel fragment is built once, wired
 * to panelCallback and, if a central exists, added to it as an observer. It is then put in the
 * right placeholder and stored as rightFragment.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.fragments.ControlPanelFragment;
import vivid.planet.roco.interfaces.UpdateListener;

final class ControlPanelLoadListener implements UpdateListener {
    final ControlPanelTablet tablet;

    ControlPanelLoadListener(ControlPanelTablet tablet) {
        this.tablet = tablet;
    }

    @Override
    public void onUpdate() {
        if (tablet.rightControlsFragment != null) {
            tablet.rightControlsFragment.resetAllViews();
            tablet.rightIndex = tablet.rightControlsFragment.getPageIndex();
        }

        FragmentTransaction t = tablet.getSupportFragmentManager().beginTransaction();
        // Later updates reuse the existing panel, so its callbacks, observer registration and cab
        // switch setup happen only once.
        if (tablet.rightPanelFragment == null) {
            tablet.rightPanelFragment = new ControlPanelFragment();
            tablet.rightPanelFragment.setCallbacks(tablet.panelCallback);
            RocoCentral c = ControlPanelTablet.getCentral();
            if (c != null) {
                c.addObserver((RocoObserver) tablet.rightPanelFragment);
            }
            tablet.rightPanelFragment.showDriversCabSwitch();
        }

        t.replace(R.id.c_act_tablet_control_panel_right_placeholder, tablet.rightPanelFragment);

        t.commit();

        tablet.rightPanelFragment.setListener(tablet.rightStateListener);
        tablet.rightFragment = tablet.rightPanelFragment;
    }

}
