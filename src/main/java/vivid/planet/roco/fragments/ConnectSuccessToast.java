/*
 * Runnable that shows a long toast saying the connection succeeded. SettingsAppFragment passes it
 * as the first callback to RocoCentral.restartConnection.
 */
package vivid.planet.roco.fragments;

import android.widget.Toast;

import vivid.planet.roco.R;

final class ConnectSuccessToast implements Runnable {
    final SettingsAppFragment owner;

    ConnectSuccessToast(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast toast = Toast.makeText(owner.getActivity(),
                R.string.form_settings_app_successfully_connected,
                Toast.LENGTH_LONG);
        toast.show();
    }
}
