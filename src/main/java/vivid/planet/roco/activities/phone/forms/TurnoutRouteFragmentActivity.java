/*
 * Edits a turnout route of a control pane full-screen. The ids come from the "controlPaneId" and
 * "turnoutRouteId" extras, each defaulting to -1. They go into TurnoutRouteFragment.newInstance
 * only when the placeholder is empty. The fragment gets two listeners: one opens the complex
 * selection screen, the other opens a delete dialog for a selected link. Pressing back saves the
 * route before the activity finishes.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.TurnoutRouteFragment;
import vivid.planet.roco.model.TurnoutRoute;

public class TurnoutRouteFragmentActivity extends FragmentActivity{

	/**
	 * The field keeps the -1 default when the activity has no intent. newInstance then receives
	 * -1.
	 */
	int controlPaneId = -1;
	TurnoutRouteFragment turnoutRouteFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //start full-screen
		setContentView(R.layout.act_phone_form_turnout_route);
		Intent intent = getIntent();
		int turnoutRouteId = -1;
		if(intent!= null){
			controlPaneId = intent.getIntExtra("controlPaneId", -1);
			turnoutRouteId = intent.getIntExtra("turnoutRouteId", -1);
		}
		turnoutRouteFragment = (TurnoutRouteFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_turnout_route_placeholder_fragment);
		if(turnoutRouteFragment == null){
			turnoutRouteFragment = TurnoutRouteFragment.newInstance(turnoutRouteId, controlPaneId);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.c_act_phone_form_turnout_route_placeholder_fragment, turnoutRouteFragment);
			ft.commit();
		}
        // The listeners are attached on every creation, including for a restored fragment, because
        // each wraps this activity instance.
        turnoutRouteFragment.setChooseListener(new TurnoutRouteComplexesListener(this));
        turnoutRouteFragment.setSelectListener(new TurnoutRouteDialogListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Request code 0 matches the launch in TurnoutRouteComplexesListener. The route is
		// reloaded by id so the fragment shows what the selection screen stored, rather than its
		// in-memory copy.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			TurnoutRoute tr = (TurnoutRoute) turnoutRouteFragment.getRoute();
			turnoutRouteFragment.loadRoute(tr.getId());
			turnoutRouteFragment.refreshIfAttached();
		}
	}

	@Override
	public void onBackPressed(){
		// Saving before super.onBackPressed stores the edits before the activity is finished.
		turnoutRouteFragment.save();
		super.onBackPressed();
		finish();
	}

}
