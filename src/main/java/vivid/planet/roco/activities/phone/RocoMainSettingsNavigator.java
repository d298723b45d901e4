/*
 * On reset, opens the settings selection screen from the main activity with a plain startActivity,
 * leaving the main activity running.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.ResetCallback;

final class RocoMainSettingsNavigator implements ResetCallback {
    final RocoMainFragmentActivity activity;

    RocoMainSettingsNavigator(RocoMainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReset() {
        Intent intent = new Intent(activity.getApplicationContext(), SettingsSelectionActivity.class);
        activity.startActivity(intent);
    }
}
