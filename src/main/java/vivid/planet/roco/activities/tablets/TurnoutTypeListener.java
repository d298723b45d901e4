/*
 * Hides the activity's return button when there is one, then replaces the controls placeholder
 * with an editor picked by the sprite's runtime type: a turnout complex keyed by the id and the
 * sprite id, a turnout route keyed by its layer and the sprite id, or a response module. Only the
 * route case adds a back stack entry, and any other sprite type commits nothing.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnItemChangedListener;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.ResponseModule;

final class TurnoutTypeListener implements OnItemChangedListener {
	final ControlsEditTabletActivity activity;
	
	TurnoutTypeListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemChanged(int id, Sprite sprite) {
		// The null check covers layouts in which the activity holds no return button.
		if(activity.returnButton != null)
			activity.returnButton.setVisibility(View.GONE);
		
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if(sprite instanceof TurnoutComplex) {
			activity.turnoutRouteSelectFragment = activity.getTurnoutComplexFragment(id, sprite.getId());
			transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutRouteSelectFragment);
			transaction.commit();
			// refreshIfAttached runs right after commit(), which queues the replace, so the new
			// fragment may not be attached yet.
			activity.turnoutRouteSelectFragment.refreshIfAttached();
		} else if(sprite instanceof TurnoutRoute) {
			activity.turnoutConfigurationFragment = activity.getTurnoutRouteFragment(((TurnoutRoute)sprite).getLayer(), sprite.getId());
			transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutConfigurationFragment);
			transaction.addToBackStack(ControlsEditTabletActivity.LAND_TURNOUT_ROUTE_KEY);
			transaction.commit();	    		    	
			activity.turnoutConfigurationFragment.refreshIfAttached();	 
		} else if(sprite instanceof ResponseModule){
			// The module fragment is keyed by id, with -1 in the other slot. ControlIdListener
			// does the reverse.
			activity.portFragment = activity.getResponseModuleFragment(sprite.getId(), -1);
			transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.portFragment);
			transaction.commit();
		}
	}
}
