/*
 * Confirm handler for the delete dialog. It deletes the stored function and puts an empty shortcut
 * in the same slot.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Shortcut;

final class DeleteDialogConfirmListener implements DialogInterface.OnClickListener {
    final DeleteFunctionDialogFragment parent;

    DeleteDialogConfirmListener(DeleteFunctionDialogFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // Does nothing once the reference has been cleared, so a repeated confirm cannot delete
        // twice.
        if (parent.getFunction() != null) {

            // The old shortcut is kept so that its position and location id can seed the empty
            // replacement after the delete.
            Shortcut function = parent.getFunction().getFunction();

            // delete function
            GlobalData.getInstance(parent.getActivity()).deleteFunction(parent.getFunction().getFunction());

            // replace with an empty function at the same position
            parent.getFunction().setFunction(new Shortcut(function.getPosition(), function.getLocationId()));

            parent.clearFunction();
        }
    }
}
