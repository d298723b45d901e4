// A stand-in for the store's billing library, answering unpaid.
package vivid.planet.roco.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

/**
 * Setup succeeds, the user owns nothing and no purchase is ever completed. Only a test's own call
 * to {@link #setPurchased(String)} adds a purchase.
 */
public class BillingHelper {
	private static final Set<String> purchases = new HashSet<String>();

	private boolean disposed;

	public BillingHelper(Context context, String publicKey) {
	}

	/** For tests only: marks a product as owned. */
	public static synchronized void setPurchased(String sku) {
		purchases.add(sku);
	}

	/** For tests only: forgets all purchases. */
	public static synchronized void clearPurchases() {
		purchases.clear();
	}

	public void startSetup(SetupFinishedListener listener) {
		listener.onSetupFinished(new SetupResult(!disposed));
	}

	public void queryPurchases(PurchasesQueryListener listener) {
		ProductList products;
		synchronized (BillingHelper.class) {
			products = new ProductList(purchases);
		}
		listener.onQueryFinished(products);
	}

	public void launchPurchase(Activity activity, String sku, String itemType,
			PurchaseFinishedListener listener, String extraData) {
		// no store: the purchase is not completed
		listener.onPurchaseFinished(new SetupResult(false), sku);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// no purchase flow is ever started, so no result belongs to this helper
		return false;
	}

	public void dispose() {
		disposed = true;
	}
}
