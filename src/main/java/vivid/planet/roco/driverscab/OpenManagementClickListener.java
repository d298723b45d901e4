/*
 * Opens the cab management dialog with a ManagementCloseListener as its refresher, so the list
 * fragment can reload its cabs through that callback.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

final class OpenManagementClickListener implements View.OnClickListener {
	final DriverscabListFragment fragment;

    OpenManagementClickListener(DriverscabListFragment fragment) {
    	super();
    	this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v) {
        DriverscabManagementDialog f = DriverscabManagementDialog.newInstance();
        f.refresher = new ManagementCloseListener(this);
        f.show(fragment.getFragmentManager(), "drivercabManager");
    }
}
