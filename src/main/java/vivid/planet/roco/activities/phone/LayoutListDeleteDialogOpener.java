/*
 * On layout selection, opens the delete confirmation dialog for the media file, handing it the
 * activity and the list fragment's adapter.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.DeleteLayoutDialogFragment;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.LayoutSelectedListener2;

final class LayoutListDeleteDialogOpener implements LayoutSelectedListener2 {
    final LayoutListFragmentActivity activity;
    final LayoutListFragment layoutFragment;

    LayoutListDeleteDialogOpener(LayoutListFragmentActivity activity, LayoutListFragment layoutFragment) {
        this.activity = activity;
        this.layoutFragment = layoutFragment;
    }

    @Override
    public final void onLayoutSelected(vivid.planet.roco.model.MediaFile mediaFile) {
        // The adapter is cast to ListItemAdapter, so the fragment's list adapter must be of that
        // type or the cast throws ClassCastException.
        DeleteLayoutDialogFragment.newInstance(this.activity, mediaFile, (vivid.planet.roco.views.ListItemAdapter) this.layoutFragment.getListAdapter()).show(this.activity.getSupportFragmentManager().beginTransaction(), "deletelayoutdialog");
    }
}
