// A stand-in for the store's billing library, answering unpaid.
package vivid.planet.roco.billing;

/**
 * Hears how a purchase ended. The method has an empty default body, because the app's listener
 * declares none of its own.
 */
public interface PurchaseFinishedListener {
	default void onPurchaseFinished(SetupResult result, String sku) {
	}
}
