package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnValueChangedListener;

/**
 * Rebuilds the turnout complex fragment for the given value with id -1 and stores it on the
 * activity. ReturnButtonListener later uses that stored instance.
 */
final class TurnoutFragmentListener implements OnValueChangedListener {
	final ControlsEditTabletActivity activity;
	
	TurnoutFragmentListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onValueChanged(int value) {
		activity.turnoutRouteSelectFragment = activity.getTurnoutComplexFragment(value, -1);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.addToBackStack(ControlsEditTabletActivity.TURNOUT_PORT_KEY);
		activity.turnoutRouteSelectFragment.show(transaction, "turnoutComplexFragment");
		activity.turnoutRouteSelectFragment.refreshIfAttached();
		
	}
}
