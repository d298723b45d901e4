/*
 * Callback with one method that receives a Vehicle reported as changed.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

public interface LocoChangeListener {
	public void onLocoChanged(Vehicle loco);
}
