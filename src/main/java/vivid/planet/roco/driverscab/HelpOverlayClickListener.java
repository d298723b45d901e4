/*
 * Toggles the cab fragment's help overlay flag and passes the new value as 'true' or 'false' to
 * the page's setHelpOverlay script. Nothing happens until both the fragment and its web view
 * exist.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

final class HelpOverlayClickListener implements View.OnClickListener {
	final DriverscabTabletActivity activity;
	
	
	HelpOverlayClickListener(DriverscabTabletActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(activity.driverscabFragment != null) {
			DriverscabFragment fragment = activity.driverscabFragment;
			if(fragment.webView != null) {
				fragment.active = ! fragment.active;
				fragment.webView.loadUrl("javascript:window.loco.setHelpOverlay('" + fragment.active + "');");
			}
		}
	}
}
