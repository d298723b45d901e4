/*
 * When the Z21 entry is selected, opens the Z21 settings form from the settings selection screen
 * with a plain startActivity and no extras.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.forms.SettingsZ21FragmentActivity;
import vivid.planet.roco.fragments.ActionCallbackG;

final class SettingsToZ21Navigator implements ActionCallbackG {
    final SettingsSelectionActivity activity;

    SettingsToZ21Navigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), SettingsZ21FragmentActivity.class);
        activity.startActivity(intent);
    }
}
