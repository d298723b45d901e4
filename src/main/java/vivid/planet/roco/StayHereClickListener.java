/*
 * Neutral button of the no-IP dialog, which only dismisses it and leaves the current activity
 * open.
 */
package vivid.planet.roco;

import android.content.DialogInterface;

final class StayHereClickListener implements DialogInterface.OnClickListener {
	final NoIpDialogRunnable runnable;

	StayHereClickListener(NoIpDialogRunnable r) {
		runnable = r;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
