/*
 * Confirmation dialog for deleting one vehicle from a LocoListFragment. newInstance stores the
 * list and the vehicle in package-private fields, which the OK handler, DeleteClickListener, reads
 * when clicked.
 */
package vivid.planet.roco.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Vehicle;

public final class DeleteConfirmDialog extends DialogFragment {
	LocoListFragment locoList;
    DeleteRequestListener deleteListener;
	Vehicle railObject;

	public DeleteConfirmDialog() {
		super();
	}

	/**
	 * deleteListener is not set here and stays null, so OK deletes through locoList.
	 */
	public static DeleteConfirmDialog newInstance(final LocoListFragment locoList, final Vehicle obj) {
		final DeleteConfirmDialog dialog = new DeleteConfirmDialog();
		dialog.locoList = locoList;
		dialog.railObject = obj;
		return dialog;
	}

	public final Dialog onCreateDialog(final Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		// Both button listeners keep this fragment, so they read its fields at click time, not
		// when the dialog is built.
		builder.setTitle(R.string.menu_loco_list_dialog_deleteTitle).setMessage(R.string.menu_loco_list_dialog_deleteMessage).setPositiveButton(android.R.string.ok, new DeleteClickListener(this)).setNegativeButton(android.R.string.cancel, new CancelClickListener(this)).setIcon(android.R.drawable.ic_delete);
		return builder.create();
	}
}
