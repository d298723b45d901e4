/*
 * Shows an error alert for the LNCV fragment: it first dismisses and clears the fragment's waiting
 * dialog, then, only while the fragment still has an activity, builds an alert titled "Fehler"
 * with the given message and an Ok button.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

final class LncvErrorDialogRunnable implements Runnable {

    private final ProgramLNCVFragment fragment;
    private final String message;

    LncvErrorDialogRunnable(ProgramLNCVFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        if (fragment.waitDialog != null) {
            fragment.waitDialog.dismiss();
            fragment.waitDialog = null;
        }
        FragmentActivity activity = fragment.getActivity();
        // A fragment that is no longer attached has no activity to build the dialog in, so the
        // alert is skipped.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Fehler");
            builder.setMessage(message);
            builder.setPositiveButton("Ok", new DismissDialogListener(this));
            builder.show();
        }
    }
}
