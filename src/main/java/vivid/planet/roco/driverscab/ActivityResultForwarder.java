/*
 * Relays activity results that the hosting tablet activity receives to the list fragment's billing
 * helper. Results are dropped once onDestroy has set that helper to null.
 */
package vivid.planet.roco.driverscab;

import android.content.Intent;

import vivid.planet.roco.interfaces.ActivityResultListener;

final class ActivityResultForwarder implements ActivityResultListener {
	
	final DriverscabListFragment fragment;

	ActivityResultForwarder(final DriverscabListFragment fragment) {
		super();
		this.fragment=fragment;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(fragment.billingHelper != null) {
			fragment.billingHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

}
