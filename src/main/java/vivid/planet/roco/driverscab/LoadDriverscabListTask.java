/*
 * Runs on a background thread and loads the online cab list through GlobalData. It then posts a
 * ShowDriverscabListRunnable to the UI thread with the list and this task, which carries the
 * fragment and the purchases.
 */
package vivid.planet.roco.driverscab;

import android.app.Activity;

import java.util.ArrayList;

import vivid.planet.roco.billing.ProductList;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.OfficialCab;

final class LoadDriverscabListTask implements Runnable {

	final DriverscabListFragment fragment;

	final ProductList products;

	LoadDriverscabListTask(final DriverscabListFragment fragment, final ProductList prods) {
		super();
		this.fragment = fragment;
		products = prods;
	}

	@Override
	public void run() {
		Activity activity = fragment.getActivity();
		if (activity != null) {
			GlobalData data = GlobalData.getInstance();
			final ArrayList<OfficialCab> driverscabs = data
					.loadOnlineProducts();
			activity.runOnUiThread(new ShowDriverscabListRunnable(this, driverscabs));
		}					
	}

}
