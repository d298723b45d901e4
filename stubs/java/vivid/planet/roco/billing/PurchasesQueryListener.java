// A stand-in for the store's billing library, answering unpaid.
package vivid.planet.roco.billing;

public interface PurchasesQueryListener {
	void onQueryFinished(ProductList products);
}
