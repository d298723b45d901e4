/*
 * Hands the purchases found by the billing query to the fragment, which then loads the cab list
 * with them on a new thread.
 */
package vivid.planet.roco.driverscab;

import vivid.planet.roco.billing.ProductList;
import vivid.planet.roco.billing.PurchasesQueryListener;

final class ProductsReadyListener implements PurchasesQueryListener {
	final DriverscabListFragment fragment;

	ProductsReadyListener(DriverscabListFragment frag) {
		this.fragment = frag;
	}

	@Override
	public void onQueryFinished(ProductList prods) {
		fragment.loadDriverscabList(prods);
	}
}
