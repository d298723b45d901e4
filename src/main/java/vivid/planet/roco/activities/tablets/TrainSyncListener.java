/*
 * When train editing is done, brings the selection list in line with the train. The train's rail
 * object ids become the select fragment's exclusion set, and the fragment then reloads its list
 * and refreshes its adapter.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.fragments.SelectRailobjectFragment;
import vivid.planet.roco.fragments.TrainFragment;
import vivid.planet.roco.fragments.TrainCallback;

final class TrainSyncListener implements TrainCallback {
    final LocoSettingsActivity activity;
    /**
     * Both fragments are fixed at construction, so onDone uses these instances even if the
     * activity later holds others.
     */
    final TrainFragment trainFragment;
    final SelectRailobjectFragment selectRailobjectFragment;

    TrainSyncListener(LocoSettingsActivity activity, TrainFragment trainFragment, SelectRailobjectFragment selectRailobjectFragment) {
        this.activity = activity;
        this.trainFragment = trainFragment;
        this.selectRailobjectFragment = selectRailobjectFragment;
    }

    @Override
    public void onDone() {
        RailObjectRoute train = trainFragment.getTrain();
        // Exclusions are set before refreshList and refreshAdapter run, in that order.
        selectRailobjectFragment.setExcludedRailobjects(train.getRailObjectIds());
        selectRailobjectFragment.refreshList();
        selectRailobjectFragment.getRailobjectList().refreshAdapter();
    }
}
