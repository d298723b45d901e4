package vivid.planet.roco;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Test support for the cab download server's stand-in (stubs/cabserver/cabserver.py): runs it on
 * port 80 in the central's namespace roco-central[-N] (10.211.0.2), once per JVM (stopped when the
 * JVM exits). The app's JVM finds downloads.example and server.example there through stubs/hosts.
 */
public final class CabServerStandIn {

    private static boolean started;

    private CabServerStandIn() {
    }

    /** Starts the test network and the server, unless they already run. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        CentralStandIn.start();
        if (!answers()) {
            CentralStandIn.launch("central", "cabserver", CabServerStandIn::answers, "stubs/cabserver/cabserver.py", "80");
        }
        started = true;
    }

    /** The namespace the central's stand-in runs in, where the other hosts' stand-ins run too. */
    public static String namespace() {
        return CentralStandIn.namespace("central");
    }

    private static boolean answers() {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(CentralStandIn.ADDRESS, 80), 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
