/*
 * Edits a turnout complex belonging to a control pane, full-screen. The fragment is reused or
 * added first. It then loads the complex named by the intent, or creates one when the id is -1,
 * and this activity keeps the fragment's turnout object. Selecting a turnout opens
 * TurnoutFragmentActivity with request code 0. On RESULT_OK the complex is re-read from GlobalData
 * by its id and given back to the fragment.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.TurnoutComplexFragment;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.TurnoutComplex;

public class TurnoutComplexFragmentActivity extends FragmentActivity{	
	public static String controlPaneIdExtra ="controlPaneID";
	public static String turnoutComplexIdExtra ="turnoutComplexID";
	
	boolean isNewTurnoutComplex;
	TurnoutComplexFragment turnoutComplexFragment;
	TurnoutComplex turnoutComplex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //start full-screen
		setContentView(R.layout.act_form_turnout_complex);
		
		turnoutComplexFragment = (TurnoutComplexFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_form_turnout_complex_fragment);
		if(turnoutComplexFragment == null){
			turnoutComplexFragment = new TurnoutComplexFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.c_act_form_turnout_complex_fragment, turnoutComplexFragment);
			ft.commit();
		}
    	Intent intent = this.getIntent();
		int controlPaneId = intent.getIntExtra(controlPaneIdExtra, -1);
		int turnoutComplexID =intent.getIntExtra(turnoutComplexIdExtra, -1);
		// A missing id reads as -1 and marks the complex as new. loadOrCreateTurnout receives that
		// same -1.
		if(turnoutComplexID == -1){
			isNewTurnoutComplex = true;
		}
		turnoutComplexFragment.loadOrCreateTurnout(turnoutComplexID,controlPaneId);
		// The fragment's turnout must be a TurnoutComplex, or this cast throws.
		turnoutComplex = (TurnoutComplex) turnoutComplexFragment.getTurnout();
		turnoutComplexFragment.setSelectionListener(new TurnoutComplexTurnoutListener(this));
    }

	@Override
	protected void onPause(){
		super.onPause();
	
		// Changes are committed in onPause, so they are stored whenever the screen leaves the
		// foreground. That includes before TurnoutFragmentActivity opens and before this activity
		// finishes.
		turnoutComplexFragment.commitChanges();
		System.gc();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Request code 0 is the one TurnoutComplexTurnoutListener uses to start the turnout
		// editor.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			int turnoutId = turnoutComplex.getId();
			// The complex is re-fetched through getSignal by its id, and the field is replaced
			// with the stored copy.
			turnoutComplex = GlobalData.getInstance(this).getSignal(turnoutId);
			turnoutComplexFragment.setTurnout(turnoutComplex);
			turnoutComplexFragment.refreshIfAttached();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onBackPressed(){
		super.onBackPressed();
		finish();
	}
}
