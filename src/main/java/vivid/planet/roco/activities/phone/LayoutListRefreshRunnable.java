/*
 * Reloads the layout list of the fragment held by the name listener that created it. The listener
 * posts it to the UI thread.
 */
package vivid.planet.roco.activities.phone;

final class LayoutListRefreshRunnable implements Runnable {
    final LayoutListNameListener listener;

    LayoutListRefreshRunnable(LayoutListNameListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.layoutFragment.loadLayoutList();
    }
}
