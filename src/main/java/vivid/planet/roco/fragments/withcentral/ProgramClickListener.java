/*
 * Routes presses of the program button to programCv on the main programming fragment, where all
 * the work happens.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

final class ProgramClickListener implements View.OnClickListener {

  /** parent */
  final ProgramMainFragment programMainFragment;

  ProgramClickListener(ProgramMainFragment programMainFragment) {
    this.programMainFragment = programMainFragment;
  }

  @Override
  public final void onClick(View v) {
    programMainFragment.programCv();
  }
}
