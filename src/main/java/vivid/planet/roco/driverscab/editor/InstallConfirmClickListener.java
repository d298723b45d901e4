/*
 * Handles the prompt's confirm button by starting the service's install task, which downloads and
 * installs over the open connection.
 */
package vivid.planet.roco.driverscab.editor;

import android.content.DialogInterface;

final class InstallConfirmClickListener implements DialogInterface.OnClickListener {
	final EditorDialogController dialog;
	InstallConfirmClickListener(EditorDialogController dialog) {
		this.dialog = dialog;
	}
	public final void onClick(DialogInterface dialog, int id) {
		this.dialog.service.startInstall();
	}
}
