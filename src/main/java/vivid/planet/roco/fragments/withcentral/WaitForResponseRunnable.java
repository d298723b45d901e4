package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;
import android.app.ProgressDialog;

import java.util.Date;

import vivid.planet.roco.protocol.PacketBuilder;

/**
 * Thread which waits until the response timeout has elapsed and cleans up
 * 
 */
final class WaitForResponseRunnable implements Runnable {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment waiting for a response
   */
  WaitForResponseRunnable(ProgramLNCVFragment programLNCVFragment) {
    this.programLNCVFragment = programLNCVFragment;
  }

  @Override
  public final void run() {
    // Only the dialog this thread was started with counts; once it is closed, the thread ends.
    ProgressDialog dialog = programLNCVFragment.waitDialog;
    boolean timeout = false;
    while (!timeout) {
      try {
        // Polls once a second, so the timeout fires at the first check at or past 5000 ms, roughly
        // 5 to 6 s after startTime. An interrupt does not end the loop.
        Thread.sleep(1000);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
      if (programLNCVFragment.waitDialog != dialog) {
        return;
      }
      Date currentTime = new Date();
      // time out once five seconds have passed since the start while the dialog
      // is still shown
      if (programLNCVFragment.startTime != null) {
        long diff = currentTime.getTime() - programLNCVFragment.startTime.getTime();
        if (diff >= 5000 && programLNCVFragment.waitDialog != null) {
          timeout = true;

        }
      }
    }
    // reset the pending indicators, so they wont be triggered when replys are
    // incoming later on
    programLNCVFragment.readPending = false;
    programLNCVFragment.writePending = false;
    programLNCVFragment.setPending = false;
    programLNCVFragment.awaitingResponse = false;

    // The error dialog is posted to the UI thread; with no activity it is skipped, but the flags
    // are already reset.
    Activity activity = programLNCVFragment.getActivity();
    if (activity != null) {
      activity.runOnUiThread(new NoResponseErrorRunnable(this));
    }

    // Sent only after the flags are cleared and the error is posted.
    PacketBuilder.sendAll("ProgramLNCVFragment->showWaitingDialog()1");
  }
}
