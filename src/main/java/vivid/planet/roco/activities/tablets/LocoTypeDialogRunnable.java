/*
 * Builds and shows the rail object type dialog, with LocoTypeChoiceListener handling the pick; as
 * a Runnable it can be posted to run later.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.Utils;

final class LocoTypeDialogRunnable implements Runnable {
    final LocoSettingsActivity activity;

    LocoTypeDialogRunnable(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Utils.createRailObjectTypeDialog(activity, new LocoTypeChoiceListener(this)).show();
    }
}
