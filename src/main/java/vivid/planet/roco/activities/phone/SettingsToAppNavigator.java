/*
 * When the app settings entry is selected, opens the app settings form from the settings selection
 * screen without extras or a request code.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.forms.SettingsAppFragmentActivity;
import vivid.planet.roco.fragments.ActionCallbackA;

final class SettingsToAppNavigator implements ActionCallbackA {
    final SettingsSelectionActivity activity;

    SettingsToAppNavigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), SettingsAppFragmentActivity.class);
        activity.startActivity(intent);
    }
}
