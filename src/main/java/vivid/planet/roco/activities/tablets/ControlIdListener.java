package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnTabSelectedListener;

/**
 * Shows the response module for the selected tab id. -1 fills the id argument, which
 * TurnoutTypeListener supplies instead.
 */
final class ControlIdListener implements OnTabSelectedListener {
	final ControlsEditTabletActivity activity;

	ControlIdListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabSelected(int id) {
		activity.portFragment = activity.getResponseModuleFragment(-1, id);
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.portFragment);
		transaction.commit();
	}
}
