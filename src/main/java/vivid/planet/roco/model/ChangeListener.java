/*
 * Callback that a Sprite calls with the new level from notifyListeners.
 */
package vivid.planet.roco.model;

public interface ChangeListener {
	public void onValueChanged(int level);
}
