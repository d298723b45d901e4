/*
 * Alert dialog with the wrong-values message and an OK button that only dismisses it. newInstance
 * takes no arguments and sets none, so every instance looks the same.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;

public final class WrongValuesDialogFragment extends DialogFragment {

    public static WrongValuesDialogFragment newInstance() {
        return new WrongValuesDialogFragment();
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity()).setMessage(R.string.form_settings_z21_wrongValues)
                .setPositiveButton(android.R.string.ok, new WrongValuesDismissListener(this)).create();
    }

}
