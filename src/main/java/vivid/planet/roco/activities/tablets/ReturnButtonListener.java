/*
 * Mode change listener that ignores the mode value and asks the activity's current turnout route
 * select fragment to refresh if it is attached.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ModeChangeListener;

final class ReturnButtonListener implements ModeChangeListener { 
	final OrientationLayoutListener owner;
	
	ReturnButtonListener(OrientationLayoutListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onModeChanged(int mode) {						
		owner.activity.turnoutRouteSelectFragment.refreshIfAttached();		
	}		
}
