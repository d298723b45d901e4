/*
 * Click listener that asks the activity's controls edit fragment to capture a photo; that fragment
 * must exist before the click.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

final class EditPanelCloseListener implements View.OnClickListener
{

	EditPanelCloseListener(ControlsEditTabletActivity controlsEditTabletActivity)
	{
		activity = controlsEditTabletActivity;
	}

	final ControlsEditTabletActivity activity;

	@Override public final void onClick(View view)
	{
		activity.controlsEditFragment.capturePhoto();
	}

}
