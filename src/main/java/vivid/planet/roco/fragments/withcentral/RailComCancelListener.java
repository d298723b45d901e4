/*
 * Handles "Nein" on the RailCom question by closing the question and the main fragment's waiting
 * dialog, so no read stays shown as pending.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class RailComCancelListener implements DialogInterface.OnClickListener {

  /** parent */
  final RailComDialogRunnable dialogTask;

  RailComCancelListener(RailComDialogRunnable dialogTask) {
    this.dialogTask = dialogTask;

  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
    // The waiting dialog is dismissed and cleared too.
    if (dialogTask.programMainFragment.waitDialog != null) {
      dialogTask.programMainFragment.waitDialog.dismiss();
      // Clearing the field lets the next read create a fresh progress dialog.
      dialogTask.programMainFragment.waitDialog = null;
    }
  }
}
