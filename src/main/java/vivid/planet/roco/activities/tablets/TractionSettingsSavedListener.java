package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.fragments.LocoUpdateListener;

final class TractionSettingsSavedListener implements LocoUpdateListener {
    final LocoSettingsActivity activity;

    TractionSettingsSavedListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onLocoUpdated(Vehicle l) {
		// Argument l is not used. The train's ids are replaced with all picked vehicles and saved;
		// the picks, now members, are cleared before the picker reloads with them excluded.
		final RailObjectRoute train = activity.trainFragment.getTrain();
		train.setRailObjectIds(activity.selectRailobjectFragment.getAllRailobjects());
		GlobalData.getInstance(activity.getApplicationContext()).insertTrain(train);
		activity.selectRailobjectFragment.clearSelection();
		activity.selectRailobjectFragment.setExcludedRailobjects(train.getRailObjectIds());
		activity.selectRailobjectFragment.refreshList();
		activity.selectRailobjectFragment.getRailobjectList().refreshAdapter();
		activity.trainFragment.setTrain(train);
	}
}
