package vivid.planet.roco;

import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;

/**
 * A screen that talks to the central. ConnectionManager hands it every X-bus message and every
 * other packet, and RocoCentral reports the connection state. Calls come on background threads.
 */
public interface CentralListener extends ConnectionListener {

    void handleCommand(XpressNetMessage message);

    void handleFeedback(Packet packet);

    /**
     * Called after a receive timeout, that is 3 s without any datagram.
     */
    void onConnectionLost();
}
