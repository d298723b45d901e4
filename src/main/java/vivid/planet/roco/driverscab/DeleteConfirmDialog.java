/*
 * Asks the user to confirm deleting one configurator record. Callers set the target record and the
 * delete listener before the dialog is shown. The yes button passes the target to the listener
 * through ConfirmClickListener, and the no button only dismisses the dialog.
 */
package vivid.planet.roco.driverscab;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import vivid.planet.roco.R;

/**
 * Dialog, um das Löschen eines Eintrags im Konfigurator zu bestätigen
 */
public final class DeleteConfirmDialog extends DialogFragment {

	// Listener
	DeleteListener deleteListener;

	// Das zu löschende Item
	DriverscabRecord target;

	public final void setDeleteListener(DeleteListener listener) {
		deleteListener = listener;
	}

	public final void setTarget(DriverscabRecord item) {
		target = item;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.driverscab_config_dialog_delete_message)
				.setPositiveButton(android.R.string.yes, new ConfirmClickListener(this))
				.setNegativeButton(android.R.string.no, new CancelClickListener(this))
				.setTitle(R.string.driverscab_config_dialog_delete_title).create();
		return dialog;
	}
}
