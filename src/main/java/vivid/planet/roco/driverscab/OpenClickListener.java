/*
 * Passes the fragment and the clicked view to DriverscabConfigFragment.showFunctionSettings on
 * every click.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

/**
 * Reicht den Klick an das Fragment weiter
 */
final class OpenClickListener implements View.OnClickListener {

	final DriverscabConfigFragment fragment;

	OpenClickListener(DriverscabConfigFragment i) {
		fragment = i;
	}

	@Override
	public void onClick(View v) {
		DriverscabConfigFragment.showFunctionSettings(fragment, v);
	}
}
