/*
 * Shows a note editor full-screen for the note id and control pane id taken from the launching
 * intent. Each id defaults to -1 when absent. Once the fragment reports a result, this activity's
 * result is marked RESULT_OK.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.NoteFragment;

public class ControlpaneNoteFragmentActivity extends FragmentActivity {
	
	public static String noteIdExtra ="note_id";
	public static String controlPaneIdExtra = "control_pane_id";
	
	NoteFragment noteFragment;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_phone_form_controlpane_note);
		Intent intent = this.getIntent();
		int id =intent.getIntExtra(noteIdExtra, -1);
		int controlPaneId = intent.getIntExtra(controlPaneIdExtra, -1);
		// Looking in the placeholder first avoids adding a second NoteFragment when the fragment
		// manager has restored an earlier one after the activity was re-created.
		noteFragment = (NoteFragment) this.getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_controlpane_note_fragment_placeholder);
		if (noteFragment == null) {
			noteFragment = new NoteFragment();
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			ft.add(R.id.c_act_phone_form_controlpane_note_fragment_placeholder, noteFragment);
			ft.commit();
		}
		// The listener and the note ids are applied to a new or a restored fragment alike, because
		// the listener is built around this activity instance.
		noteFragment.setListener(new ControlpaneNoteResultListener(this));
		noteFragment.loadNote(id, controlPaneId);
	}

}
