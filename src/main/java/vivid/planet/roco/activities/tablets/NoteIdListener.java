/*
 * On a page selection, builds a note fragment for that page value with -1 as the id, shows it
 * under the tag controlpaneNoteFragment and then binds its text.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnPageSelectedListener;

final class NoteIdListener implements OnPageSelectedListener {
	final ControlsEditTabletActivity activity;

	NoteIdListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int value) {
		activity.noteFragment = activity.getNoteFragment(-1, value);
    	FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
       	activity.noteFragment.show(transaction, "controlpaneNoteFragment");
    	activity.noteFragment.bindText();
	}
}
