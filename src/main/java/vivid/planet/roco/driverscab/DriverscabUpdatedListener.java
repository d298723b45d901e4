/*
 * After a cab install completes, re-handles the activity's current intent, reloads the cab web
 * view and shows a long toast saying the cab was updated.
 */
package vivid.planet.roco.driverscab;

import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.driverscab.editor.InstallCompleteListener;

final class DriverscabUpdatedListener implements
		InstallCompleteListener {
	
	final DriverscabTabletActivity activity;
	
	DriverscabUpdatedListener(DriverscabTabletActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onComplete() {
        activity.handleIntent(activity.getIntent());
        activity.driverscabFragment.webView.reload();
        Toast.makeText(activity.getApplicationContext(), R.string.tablet_driverscab_drivercab_updated, Toast.LENGTH_LONG).show();
	}

}
