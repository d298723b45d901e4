/*
 * Switches the cab fragment's video config layout between visible and gone, so any state other
 * than visible, including invisible, becomes visible. Nothing happens while the activity has no
 * cab fragment.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

final class ToggleListVisibilityClickListener implements View.OnClickListener {
	final DriverscabTabletActivity activity;

	ToggleListVisibilityClickListener(
			final DriverscabTabletActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.driverscabFragment != null) {
			DriverscabFragment fragment = activity.driverscabFragment;
			if (fragment.videoConfigLayout.getVisibility() == View.VISIBLE) {
				fragment.videoConfigLayout.setVisibility(View.GONE);
			} else {
				fragment.videoConfigLayout.setVisibility(View.VISIBLE);
			}
		}
	}
}
