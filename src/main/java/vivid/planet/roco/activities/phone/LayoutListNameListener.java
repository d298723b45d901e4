/*
 * When a path is chosen, shows the export options dialog for that path. It then posts a reload of
 * the layout list to the UI thread through LayoutListRefreshRunnable, which reads the fragment
 * back from this listener.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.ExportOptionsDialogFragment;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.PathCallback;

final class LayoutListNameListener implements PathCallback {
    final LayoutListFragmentActivity activity;
    final LayoutListFragment layoutFragment;

    LayoutListNameListener(LayoutListFragmentActivity activity, LayoutListFragment layoutFragment) {
        this.activity = activity;
        this.layoutFragment = layoutFragment;
    }

    @Override
    public final void onPathSelected(String path) {
        LayoutListFragmentActivity activity = this.activity;
        ExportOptionsDialogFragment.create(path).show(activity.getSupportFragmentManager().beginTransaction(), "dialog");
        // runOnUiThread runs the reload at once if it is called on the UI thread; otherwise it
        // queues the reload there.
        this.activity.runOnUiThread(new LayoutListRefreshRunnable(this));
    }
}
