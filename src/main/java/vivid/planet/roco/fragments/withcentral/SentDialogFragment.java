/*
 * Builds an alert showing the sent message string with a single OK button. A new AlertDialog is
 * created on each onCreateDialog call, and it has no title.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;

public final class SentDialogFragment extends DialogFragment {

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.form_settings_z21_dialog_sent_message)
                .setPositiveButton(android.R.string.ok, new SentDialogDismissListener(this)).create();
    }

}
