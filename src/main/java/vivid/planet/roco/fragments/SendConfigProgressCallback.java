/*
 * Progress listener for sending the host configuration: each status value becomes the dialog's
 * progress on the 0 to 100 scale set by SendHostConfigClickListener, and completion dismisses the
 * dialog.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;

import vivid.planet.roco.StatusListener;

final class SendConfigProgressCallback implements StatusListener {
	final SendHostConfigClickListener owner;
	final ProgressDialog dialog;

	SendConfigProgressCallback(SendHostConfigClickListener owner,
			ProgressDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onStatus(int status) {
		dialog.setProgress(status);
	}

	@Override
	public void onComplete() {
		dialog.dismiss();
	}
}
