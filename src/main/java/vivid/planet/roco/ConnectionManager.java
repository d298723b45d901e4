package vivid.planet.roco;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;

/**
 * Joins a CentralListener to RocoCentral between start() and stop(). X-bus messages go to
 * handleCommand and every other packet to handleFeedback; RocoCentral itself reports the
 * connection changes to the listener.
 */
public final class ConnectionManager implements RocoObserver {
    CentralListener listener;

    /**
     * Packets stored by the id of the thread that runs them, as Worker does.
     */
    ConcurrentHashMap packetsByThread = new ConcurrentHashMap();

    public final void setListener(CentralListener listener) {
        this.listener = listener;
    }

    /**
     * Registers with the central and makes sure it receives. The connect is reported only once
     * per receive loop, so a listener that starts while the loop runs hears of it here (one that
     * registered before the loop's own notice may hear it twice).
     */
    public final void start() {
        RocoCentral central = RocoCentral.getInstance(true);
        central.addObserver(this);
        central.addConnectionListener(listener);
        central.startReceiving();
        if ((central.isConnected() || central.isActive()) && listener != null) {
            new Thread(new EstablishedNotifyRunnable(null, listener),
                    "ConnectionManagerConnectedThread for " + listener.getClass().getName()).start();
        }
    }

    /**
     * Unregisters only; the receive loop keeps running.
     */
    public final void stop() {
        RocoCentral central = RocoCentral.getInstance(false);
        if (central != null) {
            central.removeObserver(this);
            central.removeConnectionListener(listener);
        }
    }

    @Override
    public final boolean onReceived(Packet packet, long threadId) {
        packetsByThread.put(threadId, packet);
        return false;
    }

    @Override
    public final void run() {
        Packet packet = (Packet) packetsByThread.remove(Thread.currentThread().getId());
        CentralListener target = listener;
        if (packet != null && target != null) {
            if (packet.getType() == Packet.TYPE_LIST) {
                ArrayList items = packet.getItems();
                if (items != null) {
                    Iterator itemIt = items.iterator();
                    while (itemIt.hasNext()) {
                        target.handleCommand((XpressNetMessage) itemIt.next());
                    }
                }
            } else {
                target.handleFeedback(packet);
            }
        }
    }
}
