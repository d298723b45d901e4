/*
 * Forwards a click on the bound view to the fragment's callback as onAction, and does nothing
 * while that callback is null.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

/**
 * Ausgehende Aktion wird ausgelöst
 */
final class ActionClickListener implements View.OnClickListener {

	final DriverscabConfigFragment fragment;

	ActionClickListener(DriverscabConfigFragment i) {
		fragment = i;
	}

	@Override
	public void onClick(View v) {
		if (fragment.callback != null) {
			fragment.callback.onAction();
		}
	}
}
