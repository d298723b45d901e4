/*
 * Background step after RailCom is switched on. It pauses 250 ms, then posts the readCv retry to
 * the UI thread if the fragment is still attached.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;

final class RailComWaitRunnable implements Runnable {

  /** parent */
  final RailComConfirmListener confirmTask;

  RailComWaitRunnable(RailComConfirmListener confirmTask) {
    this.confirmTask = confirmTask;
  }

  @Override
  public final void run() {
    try {
      Thread.sleep(250);
    } catch (InterruptedException e) {
    }
    Activity activity = confirmTask.dialogTask.programMainFragment.getActivity();
    if (activity != null) {
      activity.runOnUiThread(new RailComApplyRunnable(this));
    }
  }
}
