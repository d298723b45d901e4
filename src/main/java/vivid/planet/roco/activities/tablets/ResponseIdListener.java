/*
 * On a tab selection, builds a response module fragment with -1 as the id and the tab id as the
 * second argument, then shows it under the tag responseModuleFragment with no back stack entry.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.OnTabSelectedListener;

final class ResponseIdListener implements OnTabSelectedListener {
	final ControlsEditTabletActivity activity;

	ResponseIdListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabSelected(int id) {
		activity.portFragment = activity.getResponseModuleFragment(-1, id);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        activity.portFragment.show(transaction, "responseModuleFragment");
	}
}
