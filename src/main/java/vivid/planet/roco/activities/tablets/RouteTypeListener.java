package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnItemChangedListener;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;

/**
 * Same type dispatch as TurnoutTypeListener. Here each fragment gets the transaction with a tag
 * instead of being placed in the controls placeholder, and the return button is left alone.
 */
final class RouteTypeListener implements OnItemChangedListener {
	final ControlsEditTabletActivity activity;
	
	RouteTypeListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemChanged(int id, Sprite sprite) {	    	
		FragmentTransaction transaction = activity.a().a();
		if(sprite instanceof TurnoutComplex) {		    	
			activity.turnoutRouteSelectFragment = ControlsEditTabletActivity.createTurnoutComplexFragment(activity, id, sprite.getKind());
			transaction.a(ControlsEditTabletActivity.TURNOUT_PORT_KEY);
			activity.turnoutRouteSelectFragment.a(transaction, "turnoutComplexFragment");
			activity.turnoutRouteSelectFragment.refreshComplex();
		} else if(sprite instanceof TurnoutRoute) {
			activity.turnoutConfigurationFragment = ControlsEditTabletActivity.createTurnoutRouteFragment(activity, ((TurnoutRoute)sprite).getLayer(), sprite.getKind());
			// Unlike the complex branch, no key is passed to the transaction for routes.
			activity.turnoutConfigurationFragment.a(transaction, "turnoutRouteComplexFragment");	    		    	
			activity.turnoutConfigurationFragment.refreshRoute();	    		    	
		} else if(sprite instanceof ResponseModule) {
			activity.portFragment = ControlsEditTabletActivity.createResponseModuleFragment(activity, sprite.getKind(), -1);
			activity.portFragment.a(transaction, "responseModuleFragment");
		}
	}
}
