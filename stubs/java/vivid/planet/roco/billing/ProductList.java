// A stand-in for the store's billing library, answering unpaid.
package vivid.planet.roco.billing;

import java.util.HashSet;
import java.util.Set;

/**
 * The purchases owned by the user.
 */
public class ProductList {
	private final Set<String> purchases;

	ProductList(Set<String> purchases) {
		this.purchases = new HashSet<String>(purchases);
	}

	public boolean hasPurchase(String sku) {
		return purchases.contains(sku);
	}
}
