/*
 * Opens the standard turnout fragment for a selected slot and type in a way chosen by the current
 * orientation. In landscape it shows the return image, embeds the fragment in the controls
 * placeholder and registers it as the activity's port listener. In portrait it creates a fresh
 * fragment and shows it with a back stack entry under TURNOUT_CONFIGURATION_KEY. Any other
 * orientation value does nothing.
 */
package vivid.planet.roco.activities.tablets;

import android.content.res.Configuration;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.TurnoutSelectionListener;

final class OrientationLayoutListener implements TurnoutSelectionListener {
	final ControlsEditTabletActivity activity;
	
	OrientationLayoutListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTurnoutSelected(int slotSelected, int typeSelected) {			
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			((ImageView) activity.findViewById(R.id.c_act_tablet_controls_edit_panel_return)).setVisibility(View.VISIBLE);
	    	activity.standardFragment = activity.getStandardFragment();
	    	
	    	// Forward mode changes to the turnout complex fragment
	    	activity.standardFragment.setListener(new ReturnButtonListener(this));
	    	    	    	
	    	FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
	    	transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.standardFragment);
	      	transaction.commit();	    		    	
	    	
	      	// Slot and type are passed after commit(), which only queues the replace.
	      	activity.standardFragment.setTurnout(slotSelected, typeSelected);
	    	
	    	activity.portListener = activity.standardFragment;
		} else if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			activity.standardFragment = activity.createTurnoutFragment();
	    	FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
	    	transaction.addToBackStack(ControlsEditTabletActivity.TURNOUT_CONFIGURATION_KEY);
	      	// The tag is the new instance's hash code, so each shown fragment gets its own tag.
	      	activity.standardFragment.show(transaction, String.valueOf(activity.standardFragment.hashCode()));
	    	
	      	activity.standardFragment.setTurnout(slotSelected, typeSelected);
		}
	}
}
