/*
 * On a layout change, opens the layout naming dialog for the given media file. The list fragment
 * is handed to the dialog, which is shown in a new transaction tagged dialog.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.LayoutChangedListener;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.LayoutNameDialogFragment;

final class LayoutListAddDialogOpener implements LayoutChangedListener {
    final LayoutListFragmentActivity activity;
    final LayoutListFragment layoutFragment;

    LayoutListAddDialogOpener(LayoutListFragmentActivity activity, LayoutListFragment layoutFragment) {
        this.activity = activity;
        this.layoutFragment = layoutFragment;
    }

    @Override
    public final void onLayoutChanged(vivid.planet.roco.model.MediaFile mediaFile) {
        // The export options dialog in the name listener uses the same tag, dialog, so a lookup by
        // that tag cannot tell the two apart.
        LayoutNameDialogFragment.create(this.layoutFragment, mediaFile).show(this.activity.getSupportFragmentManager().beginTransaction(), "dialog");
    }
}
