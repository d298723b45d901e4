/*
 * Opens SelectTurnoutComplexesFragmentActivity for the current turnout route, using request code
 * 0. The route is saved before its id is read and sent under "turnoutroute_id", so the selection
 * screen gets the stored route's id. That key must match the one the selection screen reads.
 * TurnoutRouteFragmentActivity reloads the route when the reply is RESULT_OK.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;

import vivid.planet.roco.fragments.ChooseComplexesListener;
import vivid.planet.roco.model.TurnoutRoute;

final class TurnoutRouteComplexesListener implements ChooseComplexesListener {
	TurnoutRouteComplexesListener(TurnoutRouteFragmentActivity a) {
		activity = a;
	}

	private final TurnoutRouteFragmentActivity activity;

	@Override
	public final void onChooseComplexes() {
		activity.turnoutRouteFragment.save();
		Intent intent = new Intent(activity.getApplicationContext(), SelectTurnoutComplexesFragmentActivity.class);
		TurnoutRoute turnoutRoute =(TurnoutRoute)	activity.turnoutRouteFragment.getRoute();
		intent.putExtra("turnoutroute_id", turnoutRoute.getId());
	    activity.startActivityForResult(intent,0);
		
	}
}
