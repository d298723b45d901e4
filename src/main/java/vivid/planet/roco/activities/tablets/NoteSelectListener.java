/*
 * Looks up the note fragment by the note's id and control pane id, as ControlSelectListener does,
 * but shows it under the tag controlpaneNoteFragment instead of replacing the controls
 * placeholder, then binds its text.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnNoteChangedListener;
import vivid.planet.roco.model.ControlNote;

final class NoteSelectListener implements OnNoteChangedListener {
	final ControlsEditTabletActivity activity;
	
	NoteSelectListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onNoteChanged(ControlNote sprite){
		activity.noteFragment = activity.getNoteFragment(sprite.getId(), sprite.getControlPaneId());
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		activity.noteFragment.show(transaction, "controlpaneNoteFragment");
		activity.noteFragment.bindText();
	}
}
