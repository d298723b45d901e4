/*
 * Runnable that dismisses the progress dialog SettingsAppFragment shows while it restarts the
 * connection.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;

final class DismissDialogTask implements Runnable {

    final SettingsAppFragment owner;
    final ProgressDialog dialog;

    DismissDialogTask(SettingsAppFragment owner, ProgressDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.dismiss();
    }
}
