/*
 * Single no-argument callback reporting that a list has changed.
 */
package vivid.planet.roco.fragments;

public interface ListChangeListener {
	public void onListChanged();
}
