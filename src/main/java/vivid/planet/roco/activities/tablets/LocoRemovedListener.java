/*
 * Clears the settings screen when the removed vehicle is the one it shows.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.fragments.LocoSelectionListener;

final class LocoRemovedListener implements LocoSelectionListener {
    final LocoSettingsActivity activity;

    LocoRemovedListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocoSelected(Vehicle l) {
        // Ids are boxed Integers, so they are compared with equalIds; with ==, two separate
        // Integer objects both holding 7 could fail to match.
        boolean isSameLoco = activity.currentLoco != null && equalIds(l.getId(), activity.currentLoco.getId());
        if (isSameLoco) {
            activity.currentLoco = null;
            // Redisplays with currentLoco now null.
            LocoSettingsActivity.showCurrentRailobject(activity);
        }
    }

    // Compares boxed ids by value, not by reference
    private static boolean equalIds(Integer first, Integer second) {
        return first == null ? second == null : first.equals(second);
    }
}
