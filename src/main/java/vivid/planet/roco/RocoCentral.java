/*
 * Singleton that owns the UDP link to the central. connect binds a DatagramSocket to port 21105
 * and connects it to the central's address. ReceiveLoopRunnable, run on the thread that
 * startReceiving creates, receives on that socket and fans packets out to the registered
 * observers. The active flag drives the loop: startReceiving sets or keeps it, while stopReceiving
 * and wrapPacketHandler clear it. Observers and connection listeners live in concurrent queues, so
 * the loop can iterate them while other threads add or remove entries.
 */
package vivid.planet.roco;

import android.app.Activity;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;

public final class RocoCentral {

    /** Logging */
    static boolean debugLogging = false;
    /**
     * Used both as the local port the socket binds to and as the central's remote port.
     */
    public static int port = 21105;

    private static RocoCentral instance = null;
    public Thread thread;
    PacketHandler packetHandler;
    DatagramSocket socket;
    /**
     * Receive buffer size in bytes; ReceiveLoopRunnable allocates one buffer of this size per
     * datagram.
     */
    int bufferSize = 1440;
    /**
     * Set by the receive loop: true after a successful receive, false after a failure or a
     * timeout.
     */
    boolean connected = false;
    boolean active;
    Runnable runnable;
    private volatile ConcurrentLinkedQueue observers;
    ConcurrentLinkedQueue connectionListeners;

    private RocoCentral() {
        this.active = false;
        this.runnable = new ReceiveLoopRunnable(this);
        this.observers = new ConcurrentLinkedQueue();
        this.connectionListeners = new ConcurrentLinkedQueue();
    }

    /**
     * Only a true argument creates the instance. With false, null is returned until some caller
     * has created it, and PacketSendRunnable and sendPacket depend on that null to skip sending.
     */
    public static RocoCentral getInstance(boolean forceCreate) {
        if (forceCreate && instance == null) {
            RocoCentral rocoCentral = new RocoCentral();
            ConcurrentLinkedQueue listenerQueue = new ConcurrentLinkedQueue();
            ConcurrentLinkedQueue observers = new ConcurrentLinkedQueue();
            // The queues made in the constructor are replaced here by fresh empty ones.
            rocoCentral.connectionListeners = listenerQueue;
            rocoCentral.observers = observers;
            instance = rocoCentral;
        }

        return instance;
    }

    public static void releaseInstance() {
        // Dropping the reference neither stops the receive thread nor closes the socket; the next
        // getInstance(true) builds a new central.
        instance = null;
    }

    /**
     * Ends the loop and wraps the previous handler in a PacketHandlerSwitch. The wrapped handler is
     * the one whose onFinished runs when the loop exits.
     */
    public final void wrapPacketHandler() {
        this.active = false;
        this.packetHandler = new PacketHandlerSwitch(this, this.packetHandler);
    }

    public final void stopReceiving() {
        // The loop notices the cleared flag at its next check, after the current receive returns,
        // which can be up to 3 s later.
        this.active = false;
    }

    /**
     * A terminated thread cannot be restarted, so a new one is created. Only a NEW thread is
     * started, so calling this while the loop runs does nothing, except that a loop told to stop
     * but not ended yet (it waits up to 3 s in receive) is kept running. A loop ended by
     * wrapPacketHandler is left to its restart.
     */
    public final void startReceiving() {
        if (this.thread == null || this.thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(runnable, "RocoCentralThreadInstanceStartThread");
        }

        if (this.thread.getState() != Thread.State.RUNNABLE && this.thread.getState() == Thread.State.NEW) {
            if (this.socket != null) {
                // The old socket is closed and cleared so that connect binds a new one with the
                // receive timeout.
                this.socket.close();
            }
            this.socket = null;
            thread.start();
        } else if (!this.active && !(this.packetHandler instanceof PacketHandlerSwitch)) {
            this.active = true;
        }
    }

    /**
     * For each packet and each observer, a new thread is built with the observer as its Runnable.
     * onReceived is called on the receive thread with that thread's id, and only then is the
     * thread started, so run sees whatever onReceived set. Example: 2 packets and 3 observers
     * start 6 threads.
     */
    private void notifyObservers(ArrayList packets) {
        if (observers != null) {
            Iterator packetIt = packets.iterator();
            while (packetIt.hasNext()) {
                Packet packet = (Packet) packetIt.next();
                Iterator observerIt = observers.iterator();
                while (observerIt.hasNext()) {
                    RocoObserver observer = (RocoObserver) observerIt.next();
                    Thread thread = new Thread(observer, "RocoCentralTheadNotifyRocoCentralOberserversThread" + " for " + observer.getClass().getName());
                    observer.onReceived(packet, thread.getId());
                    thread.start();
                }
            }
        }
    }

    public final void dispatchPackets(ArrayList packets) {
        notifyObservers(packets);
    }

    /**
     * Resolves the central IP from GlobalData, trying up to 10 times. It reuses a socket address
     * already stored in GlobalData or stores a new one, binds the socket if needed and connects
     * it, trying up to 50 times. Returns true only when the connect succeeded.
     */
    final boolean connect() {
        InetAddress address = null;
        int attempts = 0;

        while (attempts < 10) {
            try {
                address = InetAddress.getByName(GlobalData.getInstance().loadCentralIp());
                break;
            } catch (UnknownHostException e) {
                if (debugLogging) {
                    e.printStackTrace();
                }
                attempts++;
            }
        }

        if (address != null) {
            InetSocketAddress socketAddress = GlobalData.getInstance().getAddress();
            // An address stored earlier wins over the one just resolved, so a changed central IP
            // takes effect only once GlobalData's stored address is updated.
            if (socketAddress == null) {
                socketAddress = new InetSocketAddress(address, port);
                GlobalData.getInstance().setAddress(socketAddress);
            }

            if (socket == null) {
                boolean created = false;
                // Binding is retried back to back until it succeeds; this loop has no attempt
                // limit.
                while (!created) {
                    try {
                        socket = new DatagramSocket(port);
                        // The 3000 ms timeout lets a blocking receive return so that the loop can
                        // check active.
                        socket.setSoTimeout(3000);
                        created = true;
                    } catch (SocketException e) {
                        if (debugLogging) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            boolean connected = false;
            int attempt = 0;

            while (!connected && attempt < 50) {
                try {
                    // Once connected, the socket also receives only datagrams that come from this
                    // peer.
                    socket.connect(socketAddress);
                    connected = true;
                } catch (SocketException e) {
                    if (debugLogging) {
                        e.printStackTrace();
                    }
                    attempt++;
                }
            }

            return connected;
        } else {
            return false;
        }
    }

    public final boolean isActive() {
        return this.active;
    }

    public final DatagramSocket getSocket() {
        return this.socket;
    }

    public final void removeConnectionListener(ConnectionListener listener) {
        if (this.connectionListeners != null) {
            this.connectionListeners.remove(listener);
        }
    }

    public final void addConnectionListener(ConnectionListener listener) {
        if (this.connectionListeners == null) {
            this.connectionListeners = new ConcurrentLinkedQueue();
        }
        // Null listeners and duplicates, as judged by equals, are ignored.
        if (this.connectionListeners != null && listener != null && !this.connectionListeners.contains(listener)) {
            this.connectionListeners.add(listener);
        }
    }

    public final synchronized void addObserver(RocoObserver observer) {
        if (this.observers == null) {
            this.observers = new ConcurrentLinkedQueue();
        }
        // Null observers and duplicates, as judged by equals, are ignored.
        if (observer != null && !this.observers.contains(observer)) {
            this.observers.add(observer);
        }
    }

    public final synchronized void removeObserver(RocoObserver observer) {
        if (this.observers != null) {
            this.observers.remove(observer);
        }
    }

    public final synchronized void clearObservers() {
        if (this.observers != null) {
            this.observers.clear();
        }
    }

    public final synchronized void clearConnectionListeners() {
        if (this.connectionListeners != null) {
            this.connectionListeners.clear();
        }
    }

    /**
     * Does nothing without an activity. ConnectionCheck receives onReachable before onFinished,
     * the reverse of this method's parameter order.
     */
    public static void restartConnection(String ip, Activity activity, Runnable onFinished, Runnable onReachable) {
        if (activity != null) {
            Thread restartThread = new Thread(new ConnectionCheck(ip, activity, onReachable, onFinished), "RocoCentralThreadRestartRocoCentralConnectionThread");
            restartThread.start();
        }
    }

    /**
     * Reflects the last receive attempt only, and is false before the first datagram arrives.
     */
    public final boolean isConnected() {
        return this.connected;
    }
}
