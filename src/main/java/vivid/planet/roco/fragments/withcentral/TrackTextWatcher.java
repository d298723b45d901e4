/*
 * Keeps ProgramTrackFragment's program and read buttons in step with its address and value fields.
 * After each edit, updateButtons re-checks which fields are empty.
 */
package vivid.planet.roco.fragments.withcentral;

import android.text.Editable;

import vivid.planet.roco.interfaces.SimpleTextWatcher;

final class TrackTextWatcher extends SimpleTextWatcher {

  /** parent */
  final ProgramTrackFragment programTrackFragment;

  TrackTextWatcher(ProgramTrackFragment programTrackFragment) {
    this.programTrackFragment = programTrackFragment;
  }

  @Override
  public final void afterTextChanged(Editable s) {
    programTrackFragment.updateButtons();
  }

}
