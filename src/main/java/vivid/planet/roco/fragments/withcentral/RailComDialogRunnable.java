/*
 * Asks whether RailCom should be enabled so the CV can be read, routing "Ja" to
 * RailComConfirmListener and "Nein" to RailComCancelListener. It builds and shows a dialog, so it
 * must run on the UI thread.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;
import android.app.AlertDialog;

final class RailComDialogRunnable implements Runnable {

  /** parent */
  final ProgramMainFragment programMainFragment;

  /** activity to use to build dialog */
  final Activity activity;

  /**
   * The activity is fixed at construction rather than read from the fragment in run, so it must
   * still be alive when run executes.
   */
  RailComDialogRunnable(ProgramMainFragment programMainFragment, Activity activity) {
    this.programMainFragment = programMainFragment;
    this.activity = activity;
  }

  @Override
  public final void run() {
    new AlertDialog.Builder(activity).setTitle("RailCom aktivieren?")
        .setMessage("M\u00f6chten Sie RailCom aktivieren um die CV lesen zu k\u00f6nnen?")
        .setPositiveButton("Ja", new RailComConfirmListener(this))
        .setNegativeButton("Nein", new RailComCancelListener(this)).show();

  }
}
