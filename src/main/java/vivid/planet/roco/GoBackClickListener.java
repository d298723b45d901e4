/*
 * Negative button of the no-IP dialog, which leaves the screen that showed the dialog.
 */
package vivid.planet.roco;

import android.content.DialogInterface;

final class GoBackClickListener implements DialogInterface.OnClickListener {
	final NoIpDialogRunnable runnable;

	GoBackClickListener(NoIpDialogRunnable r) {
		runnable = r;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// With a null activity nothing is finished, but the dialog is still dismissed.
		if (runnable.activity != null) {
			runnable.activity.finish();
		}
		dialog.dismiss();
	}
}
