/*
 * Copies the orientation of a returned Loco onto the loco shown in the rail object fragment, but
 * only when both ids are equal; any other result is ignored.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.Loco;

final class TractionSettingsUpdateListener implements ResultCallback {
    final TractionFragmentListener parent;

    TractionSettingsUpdateListener(TractionFragmentListener parent) {
        this.parent = parent;
    }

	@Override
	public void onResult(Object data) {
		if (data instanceof Loco) {
			Loco loco = (Loco) data;
			// Two null ids also match, since equalIds treats null and null as equal.
			if (equalIds(parent.activity.railobjectFragment.getRailobject().getId(), loco.getId())) {
				((Loco) parent.activity.railobjectFragment.getRailobject()).setOrientation(loco.getOrientation());
			}
		}
	}

	// Compares boxed ids by value, not by reference
	private static boolean equalIds(Integer first, Integer second) {
		return first == null ? second == null : first.equals(second);
	}
}
