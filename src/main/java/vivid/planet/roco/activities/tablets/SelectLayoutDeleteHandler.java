/*
 * Handles a delete request from the select-mode layout list built by SelectLayoutHandler. It opens
 * a DeleteLayoutDialogFragment for the chosen layout with the activity and the list's adapter.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.DeleteLayoutDialogFragment;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.LayoutSelectedListener2;
import vivid.planet.roco.model.MediaFile;
import vivid.planet.roco.views.ListItemAdapter;

final class SelectLayoutDeleteHandler implements LayoutSelectedListener2 {

    final SelectLayoutHandler handler;
    final LayoutListFragment dialog;

    SelectLayoutDeleteHandler(final SelectLayoutHandler _handler,
                              final LayoutListFragment _dialog) {
        handler = _handler;
        dialog = _dialog;
    }

    /**
     * Same as ExportLayoutDeleteHandler, but it reaches the activity through the click listener.
     * The adapter cast requires the list to hold a ListItemAdapter.
     */
    @Override
    public void onLayoutSelected(final MediaFile layout) {
            // handler.clickListener.activity walks from SelectLayoutHandler to its
            // SelectLayoutClickListener to reach the main tablet activity.
            final DeleteLayoutDialogFragment yesNoDialogFragment = DeleteLayoutDialogFragment.
                            newInstance(handler.clickListener.activity, layout, (ListItemAdapter) dialog.getListAdapter());

            // The dialog uses the tag deletelayoutdialog, the same tag as in the export flow.
            yesNoDialogFragment.show(handler.clickListener.activity.getSupportFragmentManager().beginTransaction(),
                    "deletelayoutdialog");
    }
}
