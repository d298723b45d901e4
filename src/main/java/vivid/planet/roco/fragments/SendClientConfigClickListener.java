/*
 * Save button of the client activate page: it reads the SSID and password fields, shows a
 * horizontal progress dialog, builds a controller request from the fragment's config and those two
 * values and starts it, with a SendClientConfigCallback driving the dialog.
 */
package vivid.planet.roco.fragments;

import android.app.ProgressDialog;
import android.view.View;

import vivid.planet.roco.CommandSender;
import vivid.planet.roco.protocol.ControllerRequests;

final class SendClientConfigClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	SendClientConfigClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		String ssid = fragment.ssidInput.getText().toString();
		String password = fragment.passwordInput.getText().toString();
		// Not cancelable, so the dialog stays up until the callback's onComplete dismisses it.
		ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
		dialog.setCancelable(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.setMax(100);
		dialog.setTitle("Sende Konfiguration");
		dialog.setMessage("Sende Konfiguration an Z21");
		dialog.show();
		CommandSender sender = ControllerRequests.buildControllerRequest(
				fragment.config, ssid, password);
		sender.setProgressListener(new SendClientConfigCallback(this, dialog));
		sender.execute();
	}
}
