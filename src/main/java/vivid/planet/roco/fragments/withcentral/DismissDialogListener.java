package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

/**
 * Dialog click listener for dialogs which simply dismisses them
 * 
 */
final class DismissDialogListener implements DialogInterface.OnClickListener {

  /** parent */
  final LncvErrorDialogRunnable dialogTask;

  /**
   * Create new instance for the given runnable
   * 
   * @param dialogTask
   *          the runnable which shows the dialog
   */
  DismissDialogListener(LncvErrorDialogRunnable dialogTask) {
    this.dialogTask = dialogTask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    // Closes the clicked dialog and nothing else; the button id is ignored.
    dialog.dismiss();
  }
}
