/*
 * Shows a ControlPaneEditFragment for the turnout route whose id arrives under "turnoutroute_id",
 * defaulting to -1. The fragment goes into the placeholder unless one is already there. Pressing
 * back refreshes the pane and sets RESULT_OK. TurnoutRouteFragmentActivity answers that result by
 * reloading its route.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ControlPaneEditFragment;

public class SelectTurnoutComplexesFragmentActivity extends FragmentActivity {
	ControlPaneEditFragment turnoutComplexesFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_phone_form_select_turnout_complexes);
		Intent intent = getIntent();
		
		if(intent != null) {
			turnoutComplexesFragment = (ControlPaneEditFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_select_turnout_complexes_placeholder_fragment);
			if(turnoutComplexesFragment == null) {
				// This key must match the one TurnoutRouteComplexesListener uses when it opens
				// this screen.
				turnoutComplexesFragment  = new ControlPaneEditFragment(intent.getIntExtra("turnoutroute_id",-1));
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.c_act_phone_form_select_turnout_complexes_placeholder_fragment, turnoutComplexesFragment);
				ft.commit();
			}
		}
	}

	@Override
	public void onBackPressed(){
		turnoutComplexesFragment.refreshPane();
		// The result is set before super.onBackPressed, because a result set after finishing would
		// not reach the caller.
		setResult(RESULT_OK);
		super.onBackPressed();
	}
}
