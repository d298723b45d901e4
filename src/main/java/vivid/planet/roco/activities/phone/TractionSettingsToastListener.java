/*
 * When the close callback fires, shows a long toast with the traction settings message. The toast
 * is built from the application context, not the activity.
 */
package vivid.planet.roco.activities.phone;

import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.CloseCallback;

final class TractionSettingsToastListener implements CloseCallback {
    final SelectRailobjectActivity activity;

    TractionSettingsToastListener(SelectRailobjectActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        Toast.makeText(activity.getApplicationContext(), R.string.insert_traction_settings_toast_message, Toast.LENGTH_LONG).show();
    }
}
