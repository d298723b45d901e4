/*
 * Refresh callback given to the management dialog. It repeats the loading step of
 * InAppCheckListener but reuses the recorded billing state instead of running setup again, so the
 * list is rebuilt.
 */
package vivid.planet.roco.driverscab;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;

final class ManagementCloseListener implements Refreshable {

	final OpenManagementClickListener owner;

	ManagementCloseListener(OpenManagementClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void refresh() {
		final DriverscabListFragment frag = owner.fragment;
		final FragmentActivity activity = frag.getActivity();
        if(activity != null) { 
        	frag.listLayout.removeAllViews();
        	frag.listLayout.addView(new ProgressBar(activity));
        	frag.listLayout.invalidate();
        	if(frag.inAppSetUp) {
        		frag.billingHelper.queryPurchases(new ProductsReadyListener(frag));
        	} else {
        		frag.loadDriverscabList(null);
        	}
        }
	}

}
