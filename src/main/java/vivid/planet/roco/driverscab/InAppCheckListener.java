/*
 * Receives the billing setup result, records it in the fragment and shows a warning toast on
 * failure. It then starts loading the list, querying purchases first when billing works and using
 * none otherwise.
 */
package vivid.planet.roco.driverscab;

import android.support.v4.app.FragmentActivity;
import android.widget.ProgressBar;
import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.billing.SetupFinishedListener;
import vivid.planet.roco.billing.SetupResult;

final class InAppCheckListener implements SetupFinishedListener {
	private final DriverscabListFragment fragment;

	InAppCheckListener(DriverscabListFragment frag) {
		super();
		this.fragment = frag;
	}

	@Override
	public void onSetupFinished(SetupResult result) {
		fragment.inAppSetUp = result.isSuccess();
        if (!result.isSuccess()) {
            Toast.makeText(fragment.getActivity(),
                    fragment.getResources().getString(
                            R.string.driverscab_list_toast_inapp_not_set_up), Toast.LENGTH_LONG)
                    .show();
        }
        final FragmentActivity activity = fragment.getActivity();
        // The fragment may be detached by the time setup finishes, and then nothing is loaded.
        if(activity != null) { 
        	fragment.listLayout.removeAllViews();
        	fragment.listLayout.addView(new ProgressBar(activity));
        	fragment.listLayout.invalidate();
        	if(fragment.inAppSetUp) {
        		// ProductsReadyListener passes the query result on to loadDriverscabList.
        		fragment.billingHelper.queryPurchases(new ProductsReadyListener(fragment));
        	} else {
        		fragment.loadDriverscabList(null);
        	}
        }
	}
}
