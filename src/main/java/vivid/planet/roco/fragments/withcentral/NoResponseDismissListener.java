/*
 * Handles the Ok button of the LocoNet no-response error dialog built by NoResponseErrorRunnable;
 * pressing it only closes that dialog and resets nothing else.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class NoResponseDismissListener implements DialogInterface.OnClickListener {

  /** parent */
  final NoResponseErrorRunnable errorTask;

  NoResponseDismissListener(NoResponseErrorRunnable noResponseErrorRunnable) {
    this.errorTask = noResponseErrorRunnable;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
