package vivid.planet.roco.fragments.withcentral;

/**
 * Fills the form from a read reply, then closes the waiting dialog; it changes views, so it must
 * run on the UI thread.
 */
final class ShowValuesRunnable implements Runnable {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  final int cvValue;

  /** address which was read */
  final int cvAddress;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment to update
   * @param cvAddress
   *          the address which was read
   * @param cvValue
   *          the value which was read
   */
  ShowValuesRunnable(ProgramLNCVFragment programLNCVFragment, int cvAddress, int cvValue) {
    this.programLNCVFragment = programLNCVFragment;
    this.cvValue = cvValue;
    this.cvAddress = cvAddress;
  }

  @Override
  public final void run() {
    // Display value on screen
    int cvNo = cvAddress;
    programLNCVFragment.cvValueEdit.setText(String.valueOf(cvNo));
    // The module number field is only filled while the CV number field holds 0.
    if (programLNCVFragment.getCvNumber() == 0) {
      programLNCVFragment.moduleNrEdit.setText(String.valueOf(cvNo));
    }
    // Shown multiplied by ten, e.g. 512 displays as 5120.
    programLNCVFragment.orderNumberEdit.setText(String.valueOf(cvValue * 10));

    if (programLNCVFragment.waitDialog != null) {
      programLNCVFragment.waitDialog.dismiss();
      programLNCVFragment.waitDialog = null;
    }

  }
}
