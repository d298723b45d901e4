/*
 * Takes the path picked in the export layout list, opens ExportOptionsDialogFragment for it and
 * then reloads the list.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ExportOptionsDialogFragment;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.PathCallback;

final class ExportWayHandler implements PathCallback {

    final ExportClickListener exportListener;
    final LayoutListFragment dialog;
    ExportWayHandler(final ExportClickListener _exportListener, final LayoutListFragment _dialog) {
        exportListener = _exportListener;
        dialog = _dialog;
    }

    @Override
    public void onPathSelected(final String path) {
        ExportOptionsDialogFragment.create(path).show(exportListener.activity.getSupportFragmentManager().beginTransaction(), "selectexportway");
        // Activity.runOnUiThread runs the reload at once when called on the UI thread and posts it
        // otherwise. Either way, show() above only schedules its transaction.
        exportListener.activity.runOnUiThread(new ExportWayRunnable(this)); //reload the layout list
    }
}
