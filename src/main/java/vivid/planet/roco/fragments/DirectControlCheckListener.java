package vivid.planet.roco.fragments;

import android.widget.CompoundButton;

/**
 * Listener for the direct control checkbox
 */
final class DirectControlCheckListener implements CompoundButton.OnCheckedChangeListener {
	/** Parent */
	final VideoStreamCheckFragment owner;

	/**
	 * Constructor
	 *
	 * @param owner Parent
	 */
	DirectControlCheckListener(final VideoStreamCheckFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// Saves, then reconnects. restartConnection reads the new state from the checkbox, not
		// from the loco.
		owner.saveLoco();
		//Reconnect
		owner.restartConnection();
		//Show or hide the program track
		android.support.v4.app.FragmentTransaction transaction = owner.getChildFragmentManager().beginTransaction();
		// This mirrors the initial state set in onCreateView: the program track is hidden while direct
		// control is off.
		if (isChecked) {
			transaction.show(owner.programTrackFragment);
		} else {
			transaction.hide(owner.programTrackFragment);
		}
		transaction.commit();
	}
}
