/*
 * Passes form results to the activity's controls edit fragment. Only TurnoutComplex data is
 * forwarded through updateControl; any other data, or any result while no edit fragment exists, is
 * ignored.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.TurnoutComplex;

final class ControlsEditDataListener implements ResultCallback
{

	ControlsEditDataListener(ControlsEditTabletActivity controlsEditTabletActivity)
	{
		activity = controlsEditTabletActivity;
	}

	final ControlsEditTabletActivity activity;

	@Override
	public final void onResult(Object data)
	{
		if (activity.controlsEditFragment != null)
		{
			if (data instanceof TurnoutComplex)
			{
				activity.controlsEditFragment.updateControl((TurnoutComplex) data);
			}
		}
	}
}
