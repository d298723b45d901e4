/*
 * Recomputes the main programming fragment's button states when a watched field changes. Only the
 * after-change callback acts, so updateButtons always sees the new text.
 */
package vivid.planet.roco.fragments.withcentral;

import android.text.Editable;
import android.text.TextWatcher;

final class ProgramMainTextWatcher implements TextWatcher {

  /** parent */
  final ProgramMainFragment programMainFragment;

  ProgramMainTextWatcher(ProgramMainFragment programMainFragment) {
    this.programMainFragment = programMainFragment;
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count) {
    // not needed
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    // not needed
  }

  @Override
  public final void afterTextChanged(Editable s) {
    programMainFragment.updateButtons();
  }
}
