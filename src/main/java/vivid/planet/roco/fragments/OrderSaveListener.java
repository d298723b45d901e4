/*
 * Single no-argument callback reporting that an order was saved.
 */
package vivid.planet.roco.fragments;

public interface OrderSaveListener {
	public void onOrderSaved();
}
