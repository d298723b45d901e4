/*
 * Callback with one method, onRefresh, that takes no arguments and returns nothing.
 */
package vivid.planet.roco.fragments;

public interface Refreshable {

	public abstract void onRefresh();

}
