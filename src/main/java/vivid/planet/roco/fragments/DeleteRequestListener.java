/*
 * Callback that takes over a deletion confirmed in DeleteConfirmDialog.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

public interface DeleteRequestListener {
	public void onDeleteRequest(Vehicle obj);
}
