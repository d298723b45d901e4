/*
 * Callback with one method that receives a boolean toggle value.
 */
package vivid.planet.roco.fragments;

public interface ToggleListener {
	public void onToggled(boolean value);
}
