/*
 * When the rail object entry is selected, opens the rail object list activity from the settings
 * selection screen, without extras.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallbackF;

final class SettingsToRailobjectListNavigator implements ActionCallbackF {
    final SettingsSelectionActivity activity;

    SettingsToRailobjectListNavigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), RailobjectListFragmentActivity.class);
        activity.startActivity(intent);
    }
}
