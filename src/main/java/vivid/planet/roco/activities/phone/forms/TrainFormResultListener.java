/*
 * Returns a removed rail object to the train form's caller. The vehicle's id and position go into
 * a result intent under RailobjectFragment's keys, together with RESULT_OK. The form is not
 * finished here, so the result is delivered once it closes.
 */
package vivid.planet.roco.activities.phone.forms;

import android.app.Activity;
import android.content.Intent;

import vivid.planet.roco.fragments.RailObjectRemovalListener;
import vivid.planet.roco.fragments.RailobjectFragment;
import vivid.planet.roco.model.Vehicle;

final class TrainFormResultListener implements RailObjectRemovalListener {
	TrainFormResultListener(
		TrainFormActivity a) {
		activity = a;
	}

	private final TrainFormActivity activity;

	@Override
	public final void onRailObjectRemove(Vehicle railobject) {
    	Intent data = new Intent();
        data.putExtra(RailobjectFragment.EXTRA_LOCO_ID, railobject.getId());
        data.putExtra(RailobjectFragment.EXTRA_LOCO, railobject.getPosition());
        activity.setResult(Activity.RESULT_OK, data);
    }
}
