package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnLevelChangedListener;

/**
 * Rebuilds the turnout route fragment for the chosen level with id -1. It reuses the tag that
 * RouteTypeListener gives route fragments.
 */
final class RouteIdListener implements OnLevelChangedListener {
	final ControlsEditTabletActivity activity;

	RouteIdListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLevelChanged(int value) {
		activity.turnoutConfigurationFragment = activity.getTurnoutRouteFragment(value, -1);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(ControlsEditTabletActivity.TURNOUT_ROUTE_KEY);
	 	activity.turnoutConfigurationFragment.show(transaction, "turnoutRouteComplexFragment");	    		    	
        activity.turnoutConfigurationFragment.refreshIfAttached();
	}
}
