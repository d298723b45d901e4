/*
 * Starts adding a new control on the controls edit screen. It hides the return icon, saves and
 * closes the current standard form, and stacks a fresh turnout/route selection fragment into the
 * controls placeholder of the shared activity.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;

/**
 * Listener that handles the add action.
 *
 */
final class ControlsEditAddListener implements View.OnClickListener
{

	/**
	 * @param controlsEditTabletActivity the Activity to handle
	 */
	ControlsEditAddListener(ControlsEditTabletActivity controlsEditTabletActivity)
	{
		activity = controlsEditTabletActivity;
	}

	final ControlsEditTabletActivity activity;

	@Override public final void onClick(View v)
	{

		// Hides the return icon.
		ImageView imageReturnIcon = (ImageView) activity.findViewById(R.id.c_act_tablet_controls_edit_panel_return);
		imageReturnIcon.setVisibility(View.GONE);

		// Creates a new controls edit form.
		activity.standardFragment.saveAndDismiss();
		// The turnout index is read from the standard fragment after saveAndDismiss. The new
		// fragment is stored on the activity, so other listeners of that activity can reach it.
		activity.turnoutRouteSelectFragment =
				activity.getTurnoutComplexFragment(-1, activity.standardFragment.getTurnoutIndex());

		FragmentManager fragmentManager = activity.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// This uses add, not replace, so the new fragment is placed on top of whatever the
		// placeholder already holds.
		fragmentTransaction.add(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutRouteSelectFragment);
		fragmentTransaction.commit();
	}
}
