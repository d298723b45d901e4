/*
 * Closes the rail object type selection dialog whenever the user cancels it.
 */
package vivid.planet.roco;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
