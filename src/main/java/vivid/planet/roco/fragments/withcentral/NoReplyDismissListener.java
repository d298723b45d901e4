/*
 * Handles the Ok button of the no-reply error dialog that NoReplyErrorRunnable builds; pressing it
 * only closes that dialog.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class NoReplyDismissListener implements DialogInterface.OnClickListener {

  /** parent */
  final NoReplyErrorRunnable noReplyErrorRunnable;

  NoReplyDismissListener(NoReplyErrorRunnable noReplyErrorRunnable) {
    this.noReplyErrorRunnable = noReplyErrorRunnable;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
