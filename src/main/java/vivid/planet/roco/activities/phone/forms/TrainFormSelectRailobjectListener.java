/*
 * Opens SelectRailobjectActivity preloaded with the train's current rail object ids. They are
 * unboxed from the Vector into an int array of the same length and order. The reply arrives under
 * selectRailobjectRequestCode in TrainFormActivity.onActivityResult, which replaces the ids. The
 * listener reads activity.train directly, so onCreate must have set it beforehand.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;

import java.util.Vector;

import vivid.planet.roco.activities.phone.SelectRailobjectActivity;
import vivid.planet.roco.fragments.Refreshable;

final class TrainFormSelectRailobjectListener implements Refreshable {
	TrainFormSelectRailobjectListener(
			TrainFormActivity a) {
		activity = a;
	}

	private final TrainFormActivity activity;

	@Override
	public final void onRefresh() {
		Intent intent = new Intent(activity, SelectRailobjectActivity.class);
		Vector<Integer> ids = activity.train.getRailObjectIds();
		int[] idArray = new int[ids.size()];
		int index = 0;
		for (int id : ids) {
			idArray[index] = id;
			index++;
		}
		intent.putExtra(SelectRailobjectActivity.selectedIdsExtra, idArray);
	    activity.startActivityForResult(intent, TrainFormActivity.selectRailobjectRequestCode);
		
	}
}
