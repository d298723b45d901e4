/*
 * Callback with one method, onStarted, taking no arguments.
 */
package vivid.planet.roco.fragments;

public interface Startable {

	public abstract void onStarted();

}
