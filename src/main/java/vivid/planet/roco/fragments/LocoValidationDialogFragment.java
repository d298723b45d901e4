/*
 * Builds an alert listing which required loco form fields are empty: name, address and max speed.
 * It reads their current text straight from the RailobjectFragment's view. The fragment is passed
 * to create and also set as the target fragment, so a recreated dialog can find it again.
 */
package vivid.planet.roco.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import vivid.planet.roco.R;

public final class LocoValidationDialogFragment
        extends DialogFragment
{
    /**
     * Set by create, or recovered from the target fragment when the dialog is rebuilt.
     */
    RailobjectFragment railobjectFragment;

    public static LocoValidationDialogFragment create(RailobjectFragment railobjectFragment)
    {
        LocoValidationDialogFragment layoutNameDialogFragment = new LocoValidationDialogFragment();
        layoutNameDialogFragment.railobjectFragment = railobjectFragment;
        layoutNameDialogFragment.setTargetFragment(railobjectFragment, 0);
        return layoutNameDialogFragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Grows by one line for each empty field. When all three are filled it stays empty and the
        // alert shows no message.
        String str = "";
        // railobjectFragment is set through create; after recreation it is taken from the target
        // fragment, since its fields are read here.
        if (this.railobjectFragment == null) {
            this.railobjectFragment = (RailobjectFragment) getTargetFragment();
        }
        // The form text is read at the moment the dialog is created, so later edits do not change
        // the shown list.
        View v = this.railobjectFragment.getView();
        if (((EditText)v.findViewById(R.id.c_form_loco_editText_name)).getText().toString().equals("")) {
            // Each entry ends in a CR LF pair. For example, an empty name and an empty speed give
            // two lines, in form order.
            str = str + this.railobjectFragment.getResources().getString(R.string.form_loco_dialog_setvalue_name) + "\r\n";
        }
        if (((EditText)v.findViewById(R.id.c_form_loco_editText_address)).getText().toString().equals("")) {
            str = str + this.railobjectFragment.getResources().getString(R.string.form_loco_dialog_setvalue_address) + "\r\n";
        }
        if (((EditText)v.findViewById(R.id.c_form_loco_editText_speed)).getText().toString().equals("")) {
            str = str + this.railobjectFragment.getResources().getString(R.string.form_loco_dialog_setvalue_maxSpeed) + "\r\n";
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.form_loco_dialog_setvalue_title)
                .setMessage(str)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.ok, null).create();
    }
}
