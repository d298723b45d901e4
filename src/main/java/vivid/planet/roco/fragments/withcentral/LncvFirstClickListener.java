package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * click listener for the first button, the Scan button
 * 
 */
final class LncvFirstClickListener implements View.OnClickListener {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment to inspect for the values to send
   */
  LncvFirstClickListener(ProgramLNCVFragment programLNCVFragment) {
    this.programLNCVFragment = programLNCVFragment;
  }

  @Override
  public final void onClick(View v) {
    // The first button scans; this only delegates to onScanClick on the parent fragment.
    ProgramLNCVFragment.onScanClick(programLNCVFragment);
  }
}
