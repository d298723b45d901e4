/*
 * Acts as the rename listener of the export layout list: when a layout is chosen, it shows a
 * LayoutNameDialogFragment built from the list fragment and that layout.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.LayoutChangedListener;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.LayoutNameDialogFragment;
import vivid.planet.roco.model.MediaFile;

final class ExportLayoutSelectHandler implements LayoutChangedListener {
    final LayoutListFragment dialog;
    final ExportClickListener exportListener;

    ExportLayoutSelectHandler(final ExportClickListener _exportListener,
                              final LayoutListFragment _dialog) {
        exportListener = _exportListener;
        dialog = _dialog;
    }

    /**
     * The dialog is shown through a new transaction on the activity's support fragment manager,
     * with the tag dialog, the same tag SelectLayoutDialogHandler uses.
     */
    @Override
    public void onLayoutChanged(final MediaFile layout) {
        // Show layout creation dialog
        LayoutNameDialogFragment.create(dialog, layout)
                .show(exportListener.activity.getSupportFragmentManager().beginTransaction(), "dialog");
    }
}
