package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * Runnable to show the button to user
 * 
 */
final class ShowVisibleRunnable implements Runnable {

  /** parent */
  final ProgramMainFragment programMainFragment;

  /** the current version code */
  final double currentVersion;

  /**
   * Create new instance for the given fragment
   * 
   * @param programMainFragment
   *          the fragment whose read button is shown
   * @param currentVersion
   *          the current firmware version
   */
  ShowVisibleRunnable(ProgramMainFragment programMainFragment, final double currentVersion) {
    this.programMainFragment = programMainFragment;
    this.currentVersion = currentVersion;
  }

  @Override
  public final void run() {
    // show the read button only from version 1.22 on
    if (currentVersion >= 1.22) {
      // Only ever makes the button visible; below 1.22 its visibility is left unchanged.
      programMainFragment.readButton.setVisibility(View.VISIBLE);
    }
  }

}
