package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ModeChangeListener;

final class ControlsEditSelectionListener implements ModeChangeListener
{

	/**
	 * @param controlsEditTabletActivity the Activity to handle
	 */
	ControlsEditSelectionListener(ControlsEditTabletActivity controlsEditTabletActivity)
	{
		activity = controlsEditTabletActivity;
	}

	final ControlsEditTabletActivity activity;

	@Override public final void onModeChanged(int mode)
	{
		// turnoutRouteSelectFragment must already exist; it shows its complex again, whose type
		// the mode reports.
		activity.turnoutRouteSelectFragment.refreshIfAttached();
	}

}
