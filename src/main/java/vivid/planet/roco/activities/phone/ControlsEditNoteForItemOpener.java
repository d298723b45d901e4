/*
 * Opens the note form for an existing control note, passing the note's id and its control pane id
 * as extras, and waits for the result under request code 6.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.phone.forms.ControlpaneNoteFragmentActivity;
import vivid.planet.roco.fragments.OnNoteChangedListener;

final class ControlsEditNoteForItemOpener implements OnNoteChangedListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditNoteForItemOpener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNoteChanged(vivid.planet.roco.model.ControlNote note) {
        Intent intent = new Intent(activity.getApplicationContext(), ControlpaneNoteFragmentActivity.class);
        intent.putExtra(ControlpaneNoteFragmentActivity.noteIdExtra, note.getId());
        intent.putExtra(ControlpaneNoteFragmentActivity.controlPaneIdExtra, note.getControlPaneId());
        // The new-note opener also uses request code 6, so code alone does not tell the edit
        // activity which of the two flows returned.
        activity.startActivityForResult(intent, 6);
    }
}
