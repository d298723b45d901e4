/*
 * The receive loop that runs on RocoCentral's thread. It connects, sends the init command and
 * notifies each connection listener on its own thread. It then repeatedly receives a datagram,
 * parses it into packets and hands them to the central's observers. After every receive attempt it
 * notifies each listener again, and once active is cleared it closes the socket and reports the
 * end to the packet handler.
 */
package vivid.planet.roco;

import java.io.IOException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.Iterator;

import vivid.planet.roco.protocol.CommandMessages;

final class ReceiveLoopRunnable implements Runnable {
    final RocoCentral central;

    ReceiveLoopRunnable(RocoCentral host) {
        this.central = host;
    }

    @Override
    public final void run() {
        // active is set before connect so that startReceiving sees a running loop; a failed
        // connect clears it again, and the loop ends without notifying anyone.
        central.active = true;
        central.connected = false;
        if (!central.connect()) {
            central.active = false;
        } else {
            CommandMessages.sendInit("RocoCentralThread->run()1");

            if (central.connectionListeners != null) {
                Iterator listenerIt = central.connectionListeners.iterator();
                while (listenerIt.hasNext()) {
                    ConnectionListener listener = (ConnectionListener) listenerIt.next();
                    new Thread(new EstablishedNotifyRunnable(this, listener),
                            "RocoCentralThreadRunnableOnConnectionEstablishedListenerThread1 for "
                                    + listener.getClass().getName()).start();
                }
            }

            while (central.active) {
                // A fresh buffer of bufferSize bytes, 1440 by default, is allocated for each
                // datagram; DatagramSocket truncates longer datagrams to that size.
                byte[] buffer = new byte[central.bufferSize];
                DatagramPacket packet = new DatagramPacket(buffer, central.bufferSize);
                try {
                    // receive blocks until a datagram arrives or until the 3000 ms socket timeout
                    // set in connect expires. The timeout lands in the catch, so the active flag
                    // is rechecked at least every 3 s.
                    central.socket.receive(packet);
                    central.connected = true;
                    ArrayList parsed = Utils.parseFunctionPackets(packet);
                    central.dispatchPackets(parsed);
                } catch (IOException e) {
                    // Any I/O error, including a timeout, marks the link as not connected for this
                    // round.
                    central.connected = false;
                }

                // Each iteration starts one thread per listener: StateNotifyRunnable after a
                // successful receive, EmptyListenerRunnable after a failed one. Example: with 2
                // listeners and a datagram every 100 ms, about 20 threads start per second.
                if (central.connectionListeners != null) {
                    Iterator stateIt = central.connectionListeners.iterator();
                    while (stateIt.hasNext()) {
                        ConnectionListener listener = (ConnectionListener) stateIt.next();
                        if (central.connected) {
                            new Thread(new StateNotifyRunnable(this, listener),
                                    "RocoCentralThreadRunnableOnConnectionEstablishedListenerThead2 if for "
                                            + listener.getClass().getName()).start();
                        } else {
                            new Thread(new EmptyListenerRunnable(this, listener),
                                    "RocoCentralThreadRunnableOnConnectionEstablishedListenerThead2 else for "
                                            + listener.getClass().getName()).start();
                        }
                    }
                }
            }

            // The socket is closed and cleared so that the next run binds a fresh one to the port.
            if (central.socket != null) {
                central.socket.disconnect();
                central.socket.close();
                central.socket = null;
            }

            new Thread(new ExceptionNotifyRunnable(this), "RocoCentralThreadRunnableExceptionListenerThread").start();
        }
    }
}
