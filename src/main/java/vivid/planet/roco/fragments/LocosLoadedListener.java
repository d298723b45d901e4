/*
 * Callback with one method that receives a Vector once a list has loaded.
 */
package vivid.planet.roco.fragments;

import java.util.Vector;

public interface LocosLoadedListener {

	public abstract void onLocosLoaded(Vector locoList);

}
