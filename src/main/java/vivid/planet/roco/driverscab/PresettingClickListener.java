/*
 * Reports the presetting file stored as the clicked row's tag to the dialog's listener;
 * PresettingsDialog gives each row that tag.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

import java.io.File;

/**
 * Klick auf Presetting-Eintrag
 */
final class PresettingClickListener implements View.OnClickListener {

	final PresettingsDialog dialog;

	PresettingClickListener(PresettingsDialog i) {
		dialog = i;
	}

	@Override
	public void onClick(View clicked) {
		if (dialog.listener != null) {
			dialog.listener.onPresettingSelected((File) clicked.getTag());
		}
	}
}
