/*
 * Reports the CabItem held in the tag of the TextView given at construction, not of the clicked
 * view, to the dialog's listener when one is set.
 */
package vivid.planet.roco.driverscab;

import android.view.View;
import android.widget.TextView;

import vivid.planet.roco.cabs.CabItem;

/**
 * Listener, wenn ein Führerstand-Eintrag ausgewählt wird
 */
final class SelectItemClickListener implements View.OnClickListener {

	final SelectDriverscabDialog dialog;
	final TextView textView;

	SelectItemClickListener(SelectDriverscabDialog i, TextView j) {
		dialog = i;
		textView = j;
	}

	@Override
	public void onClick(View clicked) {
		if (dialog.listener != null) {
			dialog.listener.onSelect((CabItem) textView.getTag());
		}
	}
}
