/*
 * Once a default loco is created, connects it to the central through GlobalData, using the
 * activity two parents up, then refreshes the rail object list.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.fragments.LocoReadyCallback;

final class VideoLocoCreatedListener implements LocoReadyCallback {
    final LocoTypeChoiceListener parent;

    VideoLocoCreatedListener(LocoTypeChoiceListener parent) {
        this.parent = parent;
    }

    @Override
    public void onLocoReady(Loco loco) {
        GlobalData.getInstance().connectToCentral(loco, true, parent.parent.activity, null);
        parent.parent.activity.railobjectListsFragment.refreshList();
    }
}
