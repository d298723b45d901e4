/*
 * Runnable that makes sure the keep-alive thread is running and then refreshes the activity's
 * turnout/route select, standard and controls edit fragments.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.Fragment;

import vivid.planet.roco.KeepAliveThread;

final class ControlsEditRefreshTask implements Runnable
{

	/**
	 * @param controlsEditTabletActivity the Activity to handle.
	 */
	ControlsEditRefreshTask(ControlsEditTabletActivity controlsEditTabletActivity)
	{
		activity = controlsEditTabletActivity;
	}

	final ControlsEditTabletActivity activity;

	@Override public final void run()
	{
		KeepAliveThread.getInstance();
		KeepAliveThread.ensureStarted();

		Fragment[] refreshFragments = new Fragment[] {
				activity.turnoutRouteSelectFragment,
				activity.standardFragment,
				activity.controlsEditFragment
		};
		// Fragments that are null or don't implement Refreshable fail the instanceof test and are
		// skipped, so the array may hold unset fragments.
		for (Fragment fragment : refreshFragments)
		{
			if (fragment instanceof vivid.planet.roco.interfaces.Refreshable)
			{
				((vivid.planet.roco.interfaces.Refreshable) fragment).refresh();
			}
		}
	}
}
