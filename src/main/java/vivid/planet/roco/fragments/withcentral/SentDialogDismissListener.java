/*
 * OK handler for the dialog built by SentDialogFragment; pressing it dismisses the dialog passed
 * to onClick and does nothing more.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

final class SentDialogDismissListener implements DialogInterface.OnClickListener {

    final SentDialogFragment fragment;

    SentDialogDismissListener(SentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
