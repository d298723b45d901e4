/*
 * Positive button of the no-IP dialog, which opens the app settings screen and then dismisses the
 * dialog.
 */
package vivid.planet.roco;

import android.content.DialogInterface;
import android.content.Intent;

import vivid.planet.roco.activities.forms.SettingsAppFragmentActivity;

final class GoToSettingsClickListener implements DialogInterface.OnClickListener {
	final NoIpDialogRunnable runnable;

	GoToSettingsClickListener(NoIpDialogRunnable r) {
		runnable = r;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (runnable.activity != null) {
			Intent intent = new Intent(runnable.activity, SettingsAppFragmentActivity.class);
			runnable.activity.startActivity(intent);
			// Finishing after startActivity leaves the settings screen on top, without the old
			// screen to return to.
			runnable.activity.finish();
		}
		dialog.dismiss();
	}
}
