/*
 * Callback with one method that receives a Vehicle when it is selected.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

public interface LocoSelectionListener {

	public abstract void onLocoSelected(Vehicle loco);

}
