package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * click listener for the second button, the Read button
 * 
 */
final class LncvSecondClickListener implements View.OnClickListener {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment to inspect for the values to send
   */
  LncvSecondClickListener(ProgramLNCVFragment programLNCVFragment) {
    this.programLNCVFragment = programLNCVFragment;
  }

  @Override
  public final void onClick(View v) {
    // The second button reads; this only delegates to onReadClick on the parent fragment.
    ProgramLNCVFragment.onReadClick(programLNCVFragment);
  }
}
