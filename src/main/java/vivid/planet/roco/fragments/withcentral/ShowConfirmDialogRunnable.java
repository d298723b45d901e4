/*
 * Replaces the program track waiting dialog with a confirm dialog reporting two values, and writes
 * the second value into the fragment's value field.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.AlertDialog;
import android.support.v4.app.FragmentActivity;

import vivid.planet.roco.R;

final class ShowConfirmDialogRunnable implements Runnable {

    final ProgramTrackFragment fragment;
    final int secondValue;
    final int firstValue;

    ShowConfirmDialogRunnable(ProgramTrackFragment fragment, int firstValue, int secondValue) {
        this.fragment = fragment;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // firstValue fills the first placeholder of the fragment's format string and
            // secondValue the second, so the argument order must match that format.
            String message = String.format(fragment.getConfirmMessageFormat(), firstValue, secondValue);
            fragment.dismissWaitingDialog();
            new AlertDialog.Builder(activity).setTitle(R.string.form_program_track_dialog_confirm_program_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new ConfirmDialogDismissListener(this))
                    .show();
        }
        // This runs even without an activity, so the field still gets the value when no dialog is
        // shown.
        fragment.valueField.setText(String.valueOf(secondValue));
    }

}
