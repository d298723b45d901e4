/*
 * Handles a delete request from the export-mode layout list built by ExportClickListener. It opens
 * a DeleteLayoutDialogFragment for the chosen layout, giving it the activity and the list's
 * adapter.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.DeleteLayoutDialogFragment;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.LayoutSelectedListener2;
import vivid.planet.roco.model.MediaFile;
import vivid.planet.roco.views.ListItemAdapter;

final class ExportLayoutDeleteHandler implements LayoutSelectedListener2 {

    final ExportClickListener exportListener;
    final LayoutListFragment dialog;

    ExportLayoutDeleteHandler(final ExportClickListener _exportListener,
                              final LayoutListFragment _dialog) {
        exportListener = _exportListener;
        dialog = _dialog;
    }

    /**
     * Opens the delete confirmation for layout. The adapter is cast to ListItemAdapter, so a
     * list with any other adapter type throws ClassCastException.
     */
    @Override
    public void onLayoutSelected(final MediaFile layout) {
            // The activity is reached through the ExportClickListener that created this handler.
            final DeleteLayoutDialogFragment yesNoDialogFragment = DeleteLayoutDialogFragment.
                            newInstance(exportListener.activity, layout, (ListItemAdapter) dialog.getListAdapter());

            // The tag deletelayoutdialog is the same one SelectLayoutDeleteHandler uses.
            yesNoDialogFragment.show(exportListener.activity.getSupportFragmentManager().beginTransaction(),
                    "deletelayoutdialog");
    }
}
