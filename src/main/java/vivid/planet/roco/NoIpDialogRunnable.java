/*
 * Builds and shows the dialog telling the user that no IP address was found. It offers three
 * choices: go to settings, go back or stay here. Utils.showNoIpDialog posts it to the UI thread,
 * and each button listener keeps this runnable to reach its activity.
 */
package vivid.planet.roco;

import android.app.Activity;
import android.app.AlertDialog;

final class NoIpDialogRunnable implements Runnable {
	final Activity activity;

	NoIpDialogRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (activity != null) {
			// These calls must be done in a UI thread
			new AlertDialog.Builder(activity)
				.setTitle(R.string.dialog_no_ip_title)
				.setMessage(R.string.dialog_no_ip_message)
				.setPositiveButton(R.string.dialog_no_ip_go_to_settings, new GoToSettingsClickListener(this))
				.setNegativeButton(R.string.dialog_no_ip_go_back, new GoBackClickListener(this))
				.setNeutralButton(R.string.dialog_no_ip_stay_here, new StayHereClickListener(this))
				.show();
		}
	}
}
