/*
 * Handles the Ok button of dialogs shown by the main programming fragment; it only closes the
 * dialog and leaves the fragment untouched.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class ProgramMainDismissListener implements DialogInterface.OnClickListener {

  /** parent */
  final ProgramMainFragment programMainFragment;

  ProgramMainDismissListener(ProgramMainFragment programMainFragment) {
    this.programMainFragment = programMainFragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int id) {
    dialog.dismiss();
  }
}
