/*
 * Calls the fragment's notifySelected on every click of the bound view, without reading which view
 * was clicked.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

/**
 * Benachrichtigt das Fragment bei einem Klick
 */
final class RefreshClickListener implements View.OnClickListener {

	final DriverscabConfigFragment fragment;

	RefreshClickListener(DriverscabConfigFragment i) {
		fragment = i;
	}

	@Override
	public void onClick(View v) {
		fragment.notifySelected();
	}
}
