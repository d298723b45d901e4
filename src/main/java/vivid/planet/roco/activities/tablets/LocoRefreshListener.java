/*
 * Once started, asks the activity to show its current rail object again through the static
 * showCurrentRailobject.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.Startable;

final class LocoRefreshListener implements Startable {
    final LocoSettingsActivity activity;

    LocoRefreshListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        LocoSettingsActivity.showCurrentRailobject(activity);
    }
}
