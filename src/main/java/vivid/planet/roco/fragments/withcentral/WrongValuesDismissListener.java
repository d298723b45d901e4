/*
 * OK handler for WrongValuesDialogFragment's alert; a press dismisses the dialog passed to onClick
 * and does nothing more.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class WrongValuesDismissListener implements DialogInterface.OnClickListener {

    final WrongValuesDialogFragment fragment;

    WrongValuesDismissListener (WrongValuesDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick (DialogInterface dialog, int which){
        dialog.dismiss();
    }

}
