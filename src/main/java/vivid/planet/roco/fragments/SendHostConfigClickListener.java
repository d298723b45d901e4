/*
 * Save button of the host activate page: it shows a non-cancelable progress dialog running from 0
 * to 100, builds the default request from the fragment's config and starts it, with
 * SendConfigProgressCallback moving the bar and closing the dialog on completion. Unlike the
 * client path, no SSID or password is passed.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;
import android.view.View;

import vivid.planet.roco.CommandSender;
import vivid.planet.roco.protocol.ControllerRequests;

final class SendHostConfigClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	SendHostConfigClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.setMax(100);
		dialog.setTitle("Sende Konfiguration");
		dialog.setMessage("Sende Konfiguration an Z21");
		dialog.show();
		CommandSender sender = ControllerRequests
				.buildDefaultRequest(fragment.config);
		sender.setProgressListener(new SendConfigProgressCallback(this, dialog));
		sender.execute();
	}
}
