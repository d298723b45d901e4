/*
 * Shows a response module editor full-screen, reusing the control pane note layout and its
 * placeholder. The module id and the control pane id come from the intent, each defaulting to -1.
 * They are passed to ResponseModuleFragment.newInstance only when the placeholder is empty. A
 * restored fragment is reused without the ids being passed again. On every creation a
 * ResponseModuleBackListener is attached, so the fragment's ready check sets RESULT_OK.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ResponseModuleFragment;

public class ResponseModuleFragmentActivty extends FragmentActivity {
	public static String responseModuleIdExtra ="response_module_id";
	public static String controlPaneIdExtra = "control_pane_id";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_phone_form_controlpane_note);
		Intent intent = this.getIntent();
		int id =intent.getIntExtra(responseModuleIdExtra, -1);
		int controlPaneId = intent.getIntExtra(controlPaneIdExtra, -1);
		// Looking up the placeholder first keeps re-creation from stacking a second fragment on
		// top of the restored one.
		ResponseModuleFragment responseModuleFragment = (ResponseModuleFragment) this.getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_controlpane_note_fragment_placeholder);
		if (responseModuleFragment == null) {
			responseModuleFragment = ResponseModuleFragment.newInstance(id,controlPaneId);
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.add(R.id.c_act_phone_form_controlpane_note_fragment_placeholder, responseModuleFragment);
			ft.commit();
		}
		responseModuleFragment.setListener(new ResponseModuleBackListener(this));
	}

}
