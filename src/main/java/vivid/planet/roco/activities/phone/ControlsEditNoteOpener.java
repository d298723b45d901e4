/*
 * Opens the note form to create a note for the selected page. Only the page number is sent, as the
 * control pane id, with no note id, and the result returns under request code 6.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.phone.forms.ControlpaneNoteFragmentActivity;
import vivid.planet.roco.fragments.OnPageSelectedListener;

final class ControlsEditNoteOpener implements OnPageSelectedListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditNoteOpener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int page) {
        Intent intent = new Intent(activity.getApplicationContext(), ControlpaneNoteFragmentActivity.class);
        intent.putExtra(ControlpaneNoteFragmentActivity.controlPaneIdExtra, page);
        activity.startActivityForResult(intent, 6);
    }
}
