/*
 * Dialog button handler that closes the dialog, whichever button was pressed.
 */
package vivid.planet.roco.activities.phone;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final RocoMainFragmentActivity activity;

    DismissDialogListener(RocoMainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
