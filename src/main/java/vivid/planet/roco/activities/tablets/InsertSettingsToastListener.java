/*
 * When the watched fragment closes, shows a long toast with the insert traction settings message,
 * using the application context.
 */
package vivid.planet.roco.activities.tablets;

import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.CloseCallback;

final class InsertSettingsToastListener implements CloseCallback {
    final LocoSettingsActivity activity;

    InsertSettingsToastListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClose() {
        Toast.makeText(activity.getApplicationContext(),
                R.string.insert_traction_settings_toast_message,
                Toast.LENGTH_LONG).show();
    }

}
