/*
 * Handles confirmation of the main menu's control panel button. It shows a loading dialog, starts
 * ControlPanelFragmentActivity, and hands the dialog to DismissDialogTask on a worker thread,
 * which closes it shortly afterwards.
 */
package vivid.planet.roco.activities.phone;

import android.app.ProgressDialog;
import android.content.Intent;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ConfirmCallback;

final class ControlPanelLaunchHandler implements ConfirmCallback {
    final RocoMainFragmentActivity activity;
    ControlPanelLaunchHandler(RocoMainFragmentActivity rocoMainFragmentActivity) {
        this.activity = rocoMainFragmentActivity;
    }

    // shows a progress dialog and opens the control panel
    @Override
    public final void onConfirm()
    {
        final ProgressDialog dialog = ProgressDialog.show(activity, activity.getResources().getString(R.string.menu_main_dialog_load_locos_title),
                activity.getResources().getString(R.string.menu_main_dialog_load_locos_message));

        Intent intent = new Intent(activity.getApplicationContext(), ControlPanelFragmentActivity.class);
        activity.startActivity(intent);

        // The dialog is dismissed after a short delay rather than here, so it stays visible while
        // the new activity starts.
        Thread t = new Thread(new DismissDialogTask(this, dialog), "RocoMainFragmentActivityOnCreateThread");
        t.start();
    }

}
