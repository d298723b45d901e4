/*
 * Calls the fragment's applySelection whenever the spinner selection changes, ignoring the
 * position and id; losing the selection does nothing.
 */
package vivid.planet.roco.driverscab;

import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner-Item wird ausgewählt
 */
final class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {

	final DriverscabConfigFragment frag;

	SpinnerSelectListener(DriverscabConfigFragment i) {
		frag = i;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

		frag.applySelection();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
