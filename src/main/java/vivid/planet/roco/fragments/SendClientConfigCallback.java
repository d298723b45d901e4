/*
 * Progress listener for sending the client configuration: each status value becomes the dialog's
 * progress on the 0 to 100 scale set by SendClientConfigClickListener, and completion dismisses
 * the dialog.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;

import vivid.planet.roco.StatusListener;

final class SendClientConfigCallback implements StatusListener {
	final SendClientConfigClickListener owner;
	final ProgressDialog dialog;

	SendClientConfigCallback(SendClientConfigClickListener owner,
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
