/*
 * Keeps the loco's video address in step with the address field. After each edit it copies the
 * text into the loco and saves it.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;
import android.view.View;

import vivid.planet.roco.model.Loco;
import vivid.planet.roco.interfaces.SimpleTextWatcher;

/**
 * Watcher to update the address immediately
 */
final class IpTextWatcher extends SimpleTextWatcher {
	/** Parent */
	final VideoStreamCheckFragment owner;

	/**
	 * Constructor
	 * 
	 * @param owner Parent
	 */
	IpTextWatcher(final VideoStreamCheckFragment owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
		// Edits are ignored unless the owner holds a Loco.
		if ((owner.railobject != null)
				&& (owner.railobject.getType() == Loco.TYPE)) {
			((Loco) owner.railobject).setVideoIpAddress(owner.addressInput
					.getText().toString());
			owner.saveLoco();
			//Update UI
			if (owner.directControlCheckBox.isChecked()) {
				// The button is only shown here, never hidden. restartConnection() hides it again.
				owner.restartConnectionButton.setVisibility(View.VISIBLE);
			}
		}
	}
}
