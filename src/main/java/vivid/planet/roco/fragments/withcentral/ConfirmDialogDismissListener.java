/*
 * OK handler for the confirm dialog shown by ShowConfirmDialogRunnable; a press only dismisses the
 * dialog it is given and reads nothing else.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class ConfirmDialogDismissListener implements DialogInterface.OnClickListener {

    final ShowConfirmDialogRunnable confirmRunnable;

    ConfirmDialogDismissListener(ShowConfirmDialogRunnable confirmRunnable) {
        this.confirmRunnable = confirmRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
