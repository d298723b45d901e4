package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnItemChangedListener;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.ResponseModule;

/**
 * Fills the controls placeholder according to the sprite type: turnout complex, turnout route or
 * response module. Any other sprite type only hides the return button.
 */
final class TurnoutTypeListener implements OnItemChangedListener {
	final ControlsEditTabletActivity activity;
	
	TurnoutTypeListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemChanged(int id, Sprite sprite) {
		// This layout may have no return button, hence the null check. When it exists, it is
		// hidden for every selection.
		if(activity.returnButton != null)
			activity.returnButton.setVisibility(View.GONE);
		
		FragmentTransaction transaction = activity.a().a();
		if(sprite instanceof TurnoutComplex) {
			activity.turnoutRouteSelectFragment = ControlsEditTabletActivity.createTurnoutComplexFragment(activity, id, sprite.getKind());
			transaction.a(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutRouteSelectFragment);
			transaction.a();
			activity.turnoutRouteSelectFragment.refreshComplex();
		} else if(sprite instanceof TurnoutRoute) {
			activity.turnoutConfigurationFragment = ControlsEditTabletActivity.createTurnoutRouteFragment(activity, ((TurnoutRoute)sprite).getLayer(), sprite.getKind());
			transaction.a(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutConfigurationFragment);
			// Only the route branch passes this key. The complex and module branches do not.
			transaction.a(ControlsEditTabletActivity.LAND_TURNOUT_ROUTE_KEY);
			transaction.a();	    		    	
			activity.turnoutConfigurationFragment.refreshRoute();	 
		} else if(sprite instanceof ResponseModule){
			// The module fragment is keyed by kind, with -1 in the other slot. ControlIdListener
			// does the reverse.
			activity.portFragment = ControlsEditTabletActivity.createResponseModuleFragment(activity, sprite.getKind(), -1);
			transaction.a(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.portFragment);
			transaction.a();
		}
	}
}
