/*
 * Cancel handler for the delete dialog. It drops the fragment's reference to the function view,
 * leaves the function untouched, and cancels the dialog.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

final class DeleteDialogCancelListener implements DialogInterface.OnClickListener {
    final DeleteFunctionDialogFragment parent;

    DeleteDialogCancelListener(DeleteFunctionDialogFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        parent.clearFunction();
        dialog.cancel();
    }
}
