/*
 * Serves as the rename listener of the select-mode layout list: a chosen layout opens a
 * LayoutNameDialogFragment built from the list fragment and that layout.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.LayoutChangedListener;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.LayoutNameDialogFragment;
import vivid.planet.roco.model.MediaFile;

final class SelectLayoutDialogHandler implements LayoutChangedListener {

    final LayoutListFragment dialog;
    final SelectLayoutHandler handler;

    SelectLayoutDialogHandler(final SelectLayoutHandler _handler,
                              final LayoutListFragment _dialog) {
        handler = _handler;
        dialog = _dialog;
    }

    /**
     * The activity is reached through SelectLayoutHandler's click listener, and the dialog is
     * tagged dialog.
     */
    @Override
    public void onLayoutChanged(final MediaFile layout) {
        // Show layout creation dialog
        LayoutNameDialogFragment.create(dialog, layout)
                .show(handler.clickListener.activity.getSupportFragmentManager().beginTransaction(), "dialog");
    }
}
