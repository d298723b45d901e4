package vivid.planet.roco.driverscab;

import android.content.DialogInterface;

/**
 * Bestätigungsbutton wird geklickt
 */
final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

	final DeleteConfirmDialog dialog;

	ConfirmClickListener(DeleteConfirmDialog i) {
		dialog = i;
	}

	@Override
	public void onClick(DialogInterface dialog2, int which) {
		// Wenn bestätigt, dann an den Listener weiterreichen
		if (dialog.deleteListener != null) {
			dialog.deleteListener.onDelete(dialog.target);
		}
	}
}
