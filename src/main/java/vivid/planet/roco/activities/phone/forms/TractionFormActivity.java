/*
 * Edits the traction settings of one loco full-screen and returns its orientation. The loco id
 * from the intent, default -1, is passed to the fragment through setAddress. This happens whether
 * the fragment was just added or restored.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.TractionFragment;
import vivid.planet.roco.model.Loco;

public class TractionFormActivity extends FragmentActivity {
	
	public static String locoIdExtra = "loco_id";

    TractionFragment tractionFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_phone_form_traction);
        Intent intent = this.getIntent();
        int address = intent.getIntExtra(locoIdExtra, -1);
        tractionFragment = (TractionFragment) this.getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_traction_placeholder);
        // A fragment restored into the placeholder is reused, which avoids adding a duplicate
        // after re-creation.
        if (tractionFragment == null) {
            tractionFragment = new TractionFragment();
            FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
            ft.add(R.id.c_act_phone_form_traction_placeholder, tractionFragment);
            ft.commit();
        }
        tractionFragment.setAddress(address);
	}
	
	@Override
	public void onBackPressed(){
	    // When getOrientation yields null, no result intent is set. RailobjectFragmentActivity
	    // then skips its orientation update, since it requires a non-null intent.
	    Loco loco = tractionFragment.getOrientation();
		Log.e("Roco", "DEBUG: onPause traction-form");
		if (loco != null) {
			Intent data = new Intent();
			data.putExtra(RailobjectFragmentActivity.orientationExtra, loco.getOrientation());
			// The key is RailobjectFragmentActivity.orientationExtra because that activity reads
			// the result back under it.
			setResult(RESULT_OK, data);
		}
		super.onBackPressed();
	}

}
