/*
 * Opens an editor for the changed item, chosen by the sprite's runtime type, as a tagged fragment
 * shown from one transaction. Turnout complexes are keyed by the given id and the sprite id;
 * turnout routes by the route's layer and the sprite id; response modules by the sprite id with
 * -1. Any other sprite type begins a transaction but shows nothing.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnItemChangedListener;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;

final class RouteTypeListener implements OnItemChangedListener {
	final ControlsEditTabletActivity activity;
	
	RouteTypeListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemChanged(int id, Sprite sprite) {	    	
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if(sprite instanceof TurnoutComplex) {		    	
			activity.turnoutRouteSelectFragment = activity.getTurnoutComplexFragment(id, sprite.getId());
			// Only the turnout complex branch adds a back stack entry, so only it can be popped
			// back.
			transaction.addToBackStack(ControlsEditTabletActivity.TURNOUT_PORT_KEY);
			activity.turnoutRouteSelectFragment.show(transaction, "turnoutComplexFragment");
			activity.turnoutRouteSelectFragment.refreshIfAttached();
		} else if(sprite instanceof TurnoutRoute) {
			activity.turnoutConfigurationFragment = activity.getTurnoutRouteFragment(((TurnoutRoute)sprite).getLayer(), sprite.getId());
			activity.turnoutConfigurationFragment.show(transaction, "turnoutRouteComplexFragment");	    		    	
			activity.turnoutConfigurationFragment.refreshIfAttached();	    		    	
		} else if(sprite instanceof ResponseModule) {
			activity.portFragment = activity.getResponseModuleFragment(sprite.getId(), -1);
			activity.portFragment.show(transaction, "responseModuleFragment");
		}
	}
}
