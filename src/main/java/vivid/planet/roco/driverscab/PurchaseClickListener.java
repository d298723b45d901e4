/*
 * Starts an in-app purchase of the listed cab through the fragment's billing helper, using its
 * product id in lowercase, the type "inapp" and an empty extra string.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

import vivid.planet.roco.cabs.OfficialCab;
import vivid.planet.roco.views.DriverscabDescView;

final class PurchaseClickListener implements View.OnClickListener {
	final ShowDriverscabListRunnable parent;

	final DriverscabDescView view;
	
	final OfficialCab driverscab;

	PurchaseClickListener(ShowDriverscabListRunnable parent, DriverscabDescView view, OfficialCab driverscab) {
		this.parent = parent;
		this.view = view;
		this.driverscab = driverscab;
	}

	@Override
	public void onClick(View v) {
		view.setLoadVisibility(View.GONE);
		// The id is lowercased to match the form in which the listing looks up existing purchases.
		parent.parentTask.fragment.billingHelper.launchPurchase(parent.parentTask.fragment.getActivity(),
				driverscab.getProductId().toLowerCase(), "inapp", new PurchaseResultListener(this), "");
	}
}
