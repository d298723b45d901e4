/*
 * On a note change, builds a note fragment from the note's id and control pane id and swaps it
 * into the controls placeholder in place of whatever was there.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnNoteChangedListener;
import vivid.planet.roco.model.ControlNote;

final class ControlSelectListener implements OnNoteChangedListener {
	final ControlsEditTabletActivity activity;
	
	ControlSelectListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNoteChanged(ControlNote sprite){
		activity.noteFragment = activity.getNoteFragment(sprite.getId(), sprite.getControlPaneId());
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.noteFragment);
		transaction.commit();	    	
		// bindText runs right after commit(), which queues the replace rather than running it at
		// once.
		activity.noteFragment.bindText();
	}
}
