/*
 * Callback that receives a vehicle that is to be removed.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

public interface RailObjectRemovalListener {
	public void onRailObjectRemove(Vehicle obj);
}
