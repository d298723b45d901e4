/*
 * Negative-button handler for the delete confirmation: it dismisses the clicked dialog and deletes
 * nothing.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final DeleteConfirmDialog dialog;

	CancelClickListener(final DeleteConfirmDialog dialog) {
		this.dialog = dialog;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		dialog.dismiss();
	}
}
