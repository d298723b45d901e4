package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.LayoutListFragment;

/**
 * This will create the layout export option menu.
 */
final class ExportClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    /**
     * Creates a new ExportClickListener to invoke callback methods.
     * @param _activity The RocoMainTabletActivity instance to use for callback
     *                  invocation.
     */
    ExportClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    /**
     * Builds a fresh layout list in export mode on every click. All three listeners share this
     * layoutList, so their callbacks act on the same list.
     */
    @Override
    public void onClick(final View view) {
        final LayoutListFragment layoutList = new LayoutListFragment();
        layoutList.setMode(LayoutListFragment.MODE_EXPORT);
        layoutList.setExportListener(new ExportWayHandler(this, layoutList));
        layoutList.setDeleteListener(new ExportLayoutDeleteHandler(this, layoutList));
        layoutList.setRenameListener(new ExportLayoutSelectHandler(this, layoutList));
        layoutList.show(activity.getSupportFragmentManager().beginTransaction(), "export");
    }
}
