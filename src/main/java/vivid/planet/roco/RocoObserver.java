/*
 * RocoCentral calls onReceived with each packet, then starts the observer as a new thread's
 * Runnable.
 */
package vivid.planet.roco;

import vivid.planet.roco.model.Packet;

public interface RocoObserver extends Runnable {
    boolean onReceived(Packet response, long counter);
}
