package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * click listener for the first button, which is actually the Read button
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
    // The first button reads; this only delegates to readCV() on the parent fragment.
    programLNCVFragment.readCV();
  }
}
