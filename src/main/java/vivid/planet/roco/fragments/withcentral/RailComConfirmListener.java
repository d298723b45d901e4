/*
 * Handles "Ja" on the RailCom question. With a stored lastPacket, it sends a flag update with true
 * as the first flag and the rest null, then closes the question. It then starts a thread that
 * retries the read after a short pause.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

import vivid.planet.roco.protocol.CommandMessages;

final class RailComConfirmListener implements DialogInterface.OnClickListener {

  /** parent */
  final RailComDialogRunnable dialogTask;

  RailComConfirmListener(RailComDialogRunnable dialogTask) {
    this.dialogTask = dialogTask;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    // Without a stored packet nothing is sent and the question stays open.
    if (dialogTask.programMainFragment.lastPacket != null) {
      CommandMessages.sendFlagUpdate(dialogTask.programMainFragment.lastPacket, true, null,
          null, null, "ProgramMainFragment->userCheckActivateRailCom()1");
      dialog.dismiss();

      new Thread(new RailComWaitRunnable(this), "ProgramMainFragment CallForSetCommonSettings Wait250ms").start();
    }

  }
}
