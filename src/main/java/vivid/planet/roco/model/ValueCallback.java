/*
 * Single-method callback that hands one int value to its implementer.
 */
package vivid.planet.roco.model;

public interface ValueCallback {
	public void onValue(int value);
}
