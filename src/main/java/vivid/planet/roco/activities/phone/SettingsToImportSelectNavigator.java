/*
 * When the import entry is selected, opens the import source selection screen from the settings
 * selection screen, without any extras.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallbackD;

final class SettingsToImportSelectNavigator implements ActionCallbackD {
    final SettingsSelectionActivity activity;

    SettingsToImportSelectNavigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), ImportSelectFragmentActivity.class);
        activity.startActivity(intent);
    }
}
