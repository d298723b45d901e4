package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * click listener for the button which clears all fields
 * 
 */
final class ClearFieldsClickListener implements View.OnClickListener {

  /** parent */
  final ProgramLNCVFragment programLNCVFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programLNCVFragment
   *          the fragment whose fields are cleared
   */
  ClearFieldsClickListener(ProgramLNCVFragment programLNCVFragment) {
    this.programLNCVFragment = programLNCVFragment;
  }

  @Override
  public final void onClick(View v) {
    // Empties all four input fields; pending flags and dialogs are left untouched.
    programLNCVFragment.orderNumberEdit.setText("");

    programLNCVFragment.moduleNrEdit.setText("");

    programLNCVFragment.cvNrEdit.setText("");

    programLNCVFragment.cvValueEdit.setText("");

  }
}
