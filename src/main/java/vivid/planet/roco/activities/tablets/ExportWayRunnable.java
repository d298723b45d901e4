/*
 * Reloads the export layout list held by ExportWayHandler; it is run through the activity's
 * runOnUiThread.
 */
package vivid.planet.roco.activities.tablets;

final class ExportWayRunnable implements Runnable {
    final ExportWayHandler handler;

    ExportWayRunnable(final ExportWayHandler _handler) {
        handler = _handler;
    }

    @Override
    public void run() {
        handler.dialog.loadLayoutList();
    }
}
