/*
 * Runs on the UI thread after the RailCom pause and follows the wait, confirm and dialog links
 * back to retry readCv.
 */
package vivid.planet.roco.fragments.withcentral;

final class RailComApplyRunnable implements Runnable {

  /** parent */
  final RailComWaitRunnable waitRunnable;

  RailComApplyRunnable(RailComWaitRunnable waitRunnable) {
    this.waitRunnable = waitRunnable;
  }

  @Override
  public final void run() {
    waitRunnable.confirmTask.dialogTask.programMainFragment.readCv();
  }
}
