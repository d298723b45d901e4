/*
 * Reconnects ControlPanelTablet to the central and refreshes what it shows. It registers observers
 * and connection listeners when a central exists, makes sure the keep-alive thread runs and
 * reports to the status bar, refreshes the fragments visible in the current orientation, and
 * refreshes the status bar last.
 */
package vivid.planet.roco.activities.tablets;

import android.content.res.Configuration;
import android.support.v4.app.Fragment;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.interfaces.Refreshable;

final class PanelRefreshRunnable implements Runnable {
    final ControlPanelTablet panel;

    PanelRefreshRunnable(final ControlPanelTablet _panel) {
        panel = _panel;
    }

    @Override
    public void run() {
        final RocoCentral rocoCentral = ControlPanelTablet.getCentral();

        // With no central, registration is skipped, but the keep-alive and refresh steps below
        // still run.
        if (rocoCentral != null) {
            rocoCentral.addObserver(panel.statusBar);

            rocoCentral.addObserver(panel.leftPanelFragment);
            // The controls fragments are removed as observers and the panel fragments are added
            // as connection listeners, so connection events reach the panels and the status bar.
            rocoCentral.removeObserver(panel.leftControlsFragment);

            rocoCentral.addObserver(panel.rightPanelFragment);
            rocoCentral.removeObserver(panel.rightControlsFragment);

            rocoCentral.addConnectionListener(panel.leftPanelFragment);
            rocoCentral.addConnectionListener(panel.rightPanelFragment);
            rocoCentral.addConnectionListener(panel.statusBar);
        }

        KeepAliveThread.getInstance().ensureStarted();
        KeepAliveThread.getInstance().setListener(panel.statusBar);

        //this section refreshes the page
        if (panel.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            // In portrait only the central fragment is refreshed, and only if it implements
            // Refreshable.
            if (panel.centralFragment != null) {
                if (panel.centralFragment instanceof Refreshable) {

                    ((Refreshable) panel.centralFragment).refresh();
                }
            }

        } else if (panel.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            final android.support.v4.app.Fragment[] fragments = {panel.rightFragment,
                    panel.leftFragment};

            // The bound 2 matches the two-element array. Right is refreshed before left, and null
            // or non-Refreshable entries are skipped. Orientations other than portrait and
            // landscape refresh neither branch.
            for (int i = 0; i < 2; i++) {
                if (fragments[i] != null) {
                    if (fragments[i] instanceof Refreshable) {
                        ((Refreshable) fragments[i]).refresh();
                    }
                }
            }
        }

        // statusBar is used without a null check here and above, so it must be set before this
        // runs.
        panel.statusBar.refresh();
    }
}
