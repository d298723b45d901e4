/*
 * Handles the no-cab entry by reporting a null selection to the dialog's listener, if one is set.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

/**
 * Wenn auf "kein Führerstand" geklickt wird
 */
final class NoneClickListener implements View.OnClickListener {

	final SelectDriverscabDialog dialog;

	NoneClickListener(SelectDriverscabDialog i) {
		dialog = i;
	}

	@Override
	public void onClick(View clicked) {
		if (dialog.listener != null) {
			dialog.listener.onSelect(null);
		}
	}
}
