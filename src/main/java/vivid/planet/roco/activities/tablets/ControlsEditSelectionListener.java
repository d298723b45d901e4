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
		// turnoutRouteSelectFragment must already exist; the mode is passed on unchanged.
		activity.turnoutRouteSelectFragment.setMode(mode);
	}

}
