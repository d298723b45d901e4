/*
 * Callback with one method that receives a Vehicle reported as updated.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

public interface LocoUpdateListener {

	public void onLocoUpdated(Vehicle loco);

}
