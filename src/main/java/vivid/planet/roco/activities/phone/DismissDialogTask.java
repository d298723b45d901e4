/*
 * Closes a progress dialog after a short pause on whatever thread runs it.
 */
package vivid.planet.roco.activities.phone;

import android.app.ProgressDialog;

final class DismissDialogTask implements Runnable {
    final ControlPanelLaunchHandler parent;
    final ProgressDialog dialog;
    DismissDialogTask(ControlPanelLaunchHandler controlPanelLaunchHandler, ProgressDialog progressDialog) {
        this.parent = controlPanelLaunchHandler;
        this.dialog = progressDialog;
    }

    @Override
    public final void run() {
        // wait for a few milliseconds
        try {
            // Waits 200 ms. If the sleep is interrupted, the stack trace is printed and the dialog
            // is dismissed at once.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        dialog.dismiss();
    }
}
