package vivid.planet.roco.activities.phone;

import vivid.planet.roco.fragments.LocoUpdateListener;

final class SelectRailobjectListener implements LocoUpdateListener {
    final SelectRailobjectActivity activity;

    SelectRailobjectListener(SelectRailobjectActivity activity) {
        this.activity = activity;
    }

    /**
     * Refreshes the rail object list after a vehicle changes.
     */
    @Override
    public final void onLocoUpdated(vivid.planet.roco.model.Vehicle loco) {
        // The selection is captured before the reload and written back to the fragment, and the
        // view is refreshed last.
        activity.selectedIds = activity.railobjectFragment.getSelectedIds();
        activity.railobjectFragment.setSelectedIds(activity.selectedIds);
        activity.railobjectFragment.reloadList();
        activity.railobjectFragment.refreshView();
    }
}
