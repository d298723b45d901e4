/*
 * Edits one turnout of a complex full-screen. The turnout is identified by the complex id and type
 * from the intent, each defaulting to -1. The fragment is added unless one was restored into the
 * placeholder. Pressing back finishes through super.onBackPressed and then calls the fragment's
 * saveAndDismiss.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.fragments.TurnoutFragment;

public class TurnoutFragmentActivity extends RocoCentralManagerActivity {
		public static String complexIdExtra = "complexId";
			public static String typeExtra ="type";
			TurnoutFragment turnoutFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //start full-screen
		setContentView(R.layout.act_form_turnout);
		
		turnoutFragment = (TurnoutFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_form_turnout_turnout_fragment);
		if (turnoutFragment == null) {
			turnoutFragment = new TurnoutFragment();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(R.id.c_act_form_turnout_turnout_fragment, turnoutFragment);
			ft.commit();
		}
		Intent intent = this.getIntent();
		int complexId = intent.getIntExtra(complexIdExtra, -1);
		int type =intent.getIntExtra(typeExtra, -1);
		// setTurnout runs on a new or a restored fragment alike, so the current intent's ids are
		// applied on each creation.
		turnoutFragment.setTurnout(complexId,type);
    }
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();
		turnoutFragment.saveAndDismiss();
	}
}
