/*
 * When the controls edit entry is selected, opens the controls edit activity from the settings
 * selection screen without any extras.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallbackB;

final class SettingsToControlsEditNavigator implements ActionCallbackB {
    final SettingsSelectionActivity activity;

    SettingsToControlsEditNavigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), ControlsEditFragmentActivity.class);
        activity.startActivity(intent);
    }
}
