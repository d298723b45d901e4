package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * click listener for the third button, the Write button
 * 
 */
final class LncvThirdClickListener implements View.OnClickListener {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment to inspect for the values to send
   */
  LncvThirdClickListener(ProgramLNCVFragment programLNCVFragment) {
    this.programLNCVFragment = programLNCVFragment;
  }

  @Override
  public final void onClick(View v) {
    // The third button writes; this only delegates to onWriteClick on the parent fragment.
    ProgramLNCVFragment.onWriteClick(programLNCVFragment);
  }
}
