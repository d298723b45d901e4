/*
 * Supplies a Vehicle on request through its only method, getStatus.
 */
package vivid.planet.roco.interfaces;

import vivid.planet.roco.model.Vehicle;

public interface StatusProvider {

    Vehicle getStatus();
}
