/*
 * Runs on the thread started by DialogDismissHandler and asks the GlobalData singleton for its
 * visible trains, passing true. The returned value is not kept.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.model.GlobalData;

final class DismissRunnable  implements Runnable {
    final DialogDismissHandler handler;

    DismissRunnable(final DialogDismissHandler _handler) {
        handler = _handler;
    }

    @Override
    public void run() {
        final GlobalData globalData = GlobalData.getInstance();
        globalData.getVisibleTrains(true);
    }
}
