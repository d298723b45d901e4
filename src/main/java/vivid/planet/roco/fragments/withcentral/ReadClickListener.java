/*
 * Forwards read button presses to readCv on the main programming fragment; RailComApplyRunnable
 * later calls the same method.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

final class ReadClickListener implements View.OnClickListener {

  /** parent */
  final ProgramMainFragment programMainFragment;

  ReadClickListener(ProgramMainFragment programMainFragment) {
    this.programMainFragment = programMainFragment;
  }

  @Override
  public final void onClick(View v) {

    programMainFragment.readCv();
  }
}
