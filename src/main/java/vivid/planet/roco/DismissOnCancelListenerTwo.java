/*
 * Closes the control type selection dialog whenever the user cancels it, by dismissing it.
 */
package vivid.planet.roco;

import android.content.DialogInterface;

final class DismissOnCancelListenerTwo implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
