/*
 * Reapplies the config screen's selection after every edit of the search text. The before and
 * during change callbacks do nothing, so filtering sees only the completed text.
 */
package vivid.planet.roco.driverscab;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
	final DriverscabConfigFragment screen;
	
	SearchTextWatcher(DriverscabConfigFragment screen) {
		this.screen = screen;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// DO nothing
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// DO Nothing
	}

	@Override
	public void afterTextChanged(Editable s) {
		screen.applySelection();
	}
}
