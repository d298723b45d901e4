/*
 * Purchase-finished callback passed to launchPurchase; it keeps the click listener that started
 * the purchase.
 */
package vivid.planet.roco.driverscab;

import vivid.planet.roco.billing.PurchaseFinishedListener;

final class PurchaseResultListener implements PurchaseFinishedListener {
	final PurchaseClickListener parent;

	PurchaseResultListener(PurchaseClickListener parent) {
		this.parent = parent;
	}
}
