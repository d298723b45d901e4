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
        // The train's current members (the excluded ids) and the picked ones are captured before
        // the reload, so the result keeps the members, and the view is refreshed last.
        activity.selectedIds = activity.railobjectFragment.getAllRailobjects();
        activity.railobjectFragment.refreshList();
        activity.railobjectFragment.getRailobjectList().refreshAdapter();
    }
}
