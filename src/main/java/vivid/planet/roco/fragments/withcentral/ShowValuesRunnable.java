package vivid.planet.roco.fragments.withcentral;

/**
 * Fills the form from a read reply, then closes the waiting dialog; it changes views, so it must
 * run on the UI thread.
 */
final class ShowValuesRunnable implements Runnable {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /** the module's article number */
  final int articleNumber;

  /** value which was read */
  final int value;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment to update
   * @param value
   *          the value which was read
   * @param articleNumber
   *          the article number of the module that answered
   */
  ShowValuesRunnable(ProgramLNCVFragment programLNCVFragment, int value, int articleNumber) {
    this.programLNCVFragment = programLNCVFragment;
    this.articleNumber = articleNumber;
    this.value = value;
  }

  @Override
  public final void run() {
    // Display value on screen
    programLNCVFragment.cvValueEdit.setText(String.valueOf(value));
    // The module number field is only filled while the CV number field holds 0.
    if (programLNCVFragment.getCvNumber() == 0) {
      programLNCVFragment.moduleNrEdit.setText(String.valueOf(value));
    }
    // Shown multiplied by ten, e.g. 512 displays as 5120.
    programLNCVFragment.orderNumberEdit.setText(String.valueOf(articleNumber * 10));

    if (programLNCVFragment.waitDialog != null) {
      programLNCVFragment.waitDialog.dismiss();
      programLNCVFragment.waitDialog = null;
    }

  }
}
