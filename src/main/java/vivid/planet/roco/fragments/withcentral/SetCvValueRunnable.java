package vivid.planet.roco.fragments.withcentral;

import android.widget.EditText;

import vivid.planet.roco.R;

/**
 * Runnable to set the value of the cv
 * 
 */
final class SetCvValueRunnable implements Runnable {

  /** parent */
  final ProgramMainFragment programMainFragment;

  /** value to set */
  final int cvValue;

  /**
   * Create new instance for the given fragment
   * 
   * @param programMainFragment
   *          the fragment whose cv value field is set
   * @param cvValue
   *          the value to show
   */
  SetCvValueRunnable(ProgramMainFragment programMainFragment, final int cvValue) {
    this.programMainFragment = programMainFragment;
    this.cvValue = cvValue;
  }

  @Override
  public final void run() {
    // Looks the field up through getView() each run, so it must run on the UI thread while the
    // view exists.
    EditText cvValueTextField = (EditText) programMainFragment.getView().findViewById(
        R.id.c_form_programm_main_cv_value);
    cvValueTextField.setText(String.valueOf(cvValue));
  }
}
