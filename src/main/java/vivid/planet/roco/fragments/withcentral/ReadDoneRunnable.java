package vivid.planet.roco.fragments.withcentral;

import vivid.planet.roco.protocol.PacketBuilder;

/**
 * Dismisses the waiting dialog after a short delay
 */
final class ReadDoneRunnable implements Runnable {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment whose waiting dialog is dismissed
   */
  ReadDoneRunnable(ProgramLNCVFragment programLNCVFragment) {
    this.programLNCVFragment = programLNCVFragment;
  }

  @Override
  public final void run() {
    try {
      // Sleeps 250 ms before sendAll and the dismiss, so it must not run on the UI thread.
      Thread.sleep(250);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }

    PacketBuilder.sendAll("ProgramLNCVFragment->handleCentralData()4");

    // The reference is cleared so a later dismiss attempt finds null.
    if (programLNCVFragment.waitDialog != null) {
      programLNCVFragment.waitDialog.dismiss();
      programLNCVFragment.waitDialog = null;
    }
  }
}
