package vivid.planet.roco.fragments.withcentral;

/**
 * Requires waitDialog to be set; it dismisses the dialog but leaves the reference in place.
 */
final class DismissProgressRunnable implements Runnable {
  /** parent */
  final ProgramMainFragment programMainFragment;

  DismissProgressRunnable(ProgramMainFragment programMainFragment) {
    this.programMainFragment = programMainFragment;
  }

  @Override
  public final void run() {
    programMainFragment.waitDialog.dismiss();
  }
}
