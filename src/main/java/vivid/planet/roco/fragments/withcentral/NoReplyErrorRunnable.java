package vivid.planet.roco.fragments.withcentral;

import android.app.AlertDialog;

/**
 * Runnable to display the error dialog if no reply is received
 * 
 */
final class NoReplyErrorRunnable implements Runnable {

  /** parent */
  final ProgramMainFragment programMainFragment;

  /**
   * Create new instance for the given fragment
   * 
   * @param programMainFragment
   *          the fragment showing the dialog
   */
  NoReplyErrorRunnable(ProgramMainFragment programMainFragment) {
    this.programMainFragment = programMainFragment;
  }

  @Override
  public final void run() {
    // The waiting dialog is closed and cleared first, then the alert is built from the fragment's
    // current activity on the UI thread.
    if (programMainFragment.waitDialog != null) {
      programMainFragment.waitDialog.dismiss();
      programMainFragment.waitDialog = null;
    }

    if (programMainFragment.getActivity() == null) {
      return;
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(programMainFragment.getActivity());
    builder
        .setMessage(
            "Es wurde keine Antwort empfangen. Existiert eine Lok mit dieser Adresse? Ist der Decoder RailCom-f\u00e4hig und sind dessen CV28 und CV29 korrekt konfiguriert?")
        .setTitle("Fehler").setPositiveButton("Ok", new NoReplyDismissListener(this)).show();

  }
}
