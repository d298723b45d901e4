/*
 * Runs on the UI thread after WaitForResponseRunnable has timed out and reset the LNCV fragment's
 * pending flags. It closes and clears the fragment's waiting dialog, then shows a "Keine Antwort"
 * error with an Ok button.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

final class NoResponseErrorRunnable implements Runnable {

  /** parent */
  final WaitForResponseRunnable waitResponseTask;

  NoResponseErrorRunnable(WaitForResponseRunnable waitForResponseRunnable) {
    this.waitResponseTask = waitForResponseRunnable;
  }

  @Override
  public final void run() {
    if (waitResponseTask.programLNCVFragment.waitDialog != null) {
      waitResponseTask.programLNCVFragment.waitDialog.dismiss();
    }
    waitResponseTask.programLNCVFragment.waitDialog = null;

    FragmentActivity activity = waitResponseTask.programLNCVFragment.getActivity();
    // getActivity() returns null once the fragment is detached, and then no error dialog is shown.
    if (activity != null) {
      // Show alert dialog
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("Fehler").setMessage("Keine Antwort vom LocoNet-Modul.")
          .setPositiveButton("Ok", new NoResponseDismissListener(this)).show();
    }

  }
}
