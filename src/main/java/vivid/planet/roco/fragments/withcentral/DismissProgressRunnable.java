package vivid.planet.roco.fragments.withcentral;

/**
 * Requires waitDialog to be set; it dismisses the dialog and clears the reference, so the next
 * read shows a new one.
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
    programMainFragment.waitDialog = null;
  }
}
