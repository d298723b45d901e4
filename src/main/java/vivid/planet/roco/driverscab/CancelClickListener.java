/*
 * Handles the negative button of the delete confirmation by dismissing the dialog the framework
 * passes in, without notifying any listener.
 */
package vivid.planet.roco.driverscab;

import android.content.DialogInterface;

/**
 * Cancel-Button wird geklickt
 */
final class CancelClickListener implements android.content.DialogInterface.OnClickListener {

	final DeleteConfirmDialog dialog;

	CancelClickListener(DeleteConfirmDialog i) {
		dialog = i;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	};
}
