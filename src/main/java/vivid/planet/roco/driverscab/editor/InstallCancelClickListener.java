/*
 * Handles the prompt's cancel button by telling the service to accept a new editor connection
 * instead of installing.
 */
package vivid.planet.roco.driverscab.editor;

import android.content.DialogInterface;

final class InstallCancelClickListener implements DialogInterface.OnClickListener {
	final EditorDialogController dialog;
	InstallCancelClickListener(EditorDialogController dialog) {
		this.dialog = dialog;
	}
	public final void onClick(DialogInterface dialog, int id) {
		this.dialog.service.restartIncomingConnection();
	}
}
