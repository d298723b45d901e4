/*
 * Relays a note fragment result to its activity by setting RESULT_OK; the result object passed in
 * is ignored and no data intent is attached.
 */
package vivid.planet.roco.activities.phone.forms;

import android.app.Activity;

import vivid.planet.roco.activities.forms.ResultCallback;

final class ControlpaneNoteResultListener implements ResultCallback {
	ControlpaneNoteResultListener(
		ControlpaneNoteFragmentActivity a) {
		activity = a;
	}

	private final ControlpaneNoteFragmentActivity activity;

	@Override
	public final void onResult(Object result) {
        activity.setResult(Activity.RESULT_OK);
	}
}
