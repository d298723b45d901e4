/*
 * On a list change, opens the traction dialog for the current loco's id and attaches a
 * TractionSettingsUpdateListener as its form listener.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ListChangeListener;
import vivid.planet.roco.fragments.TractionFragment;

final class TractionFragmentListener implements ListChangeListener {
    final LocoSettingsActivity activity;

    TractionFragmentListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onListChanged() {
		TractionFragment t = new TractionFragment();
		// currentLoco must be non-null here, or this throws NullPointerException.
		t.setAddress(activity.currentLoco.getId());
		t.show(activity.getSupportFragmentManager(), "tractionfragment");
		t.setFormListener(new TractionSettingsUpdateListener(this));
	}
}
