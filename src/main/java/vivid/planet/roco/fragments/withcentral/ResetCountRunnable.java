package vivid.planet.roco.fragments.withcentral;

/**
 * Runnable to reset the CV number field to 0
 */
final class ResetCountRunnable implements Runnable {

  /** parent */
  final ProgramLNCVFragment fragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param fragment
   *          the fragment whose field is reset
   */
  ResetCountRunnable(ProgramLNCVFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    // Writes the literal "0"; it touches a view, so it must run on the UI thread.
    fragment.cvNrEdit.setText("0");
  }

}
