package vivid.planet.roco;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Test support for the cab download server's stand-in (stubs/cabserver/cabserver.py): runs it on
 * port 80 in the central's namespace roco-central[-N] (10.211.0.2), once per JVM (stopped when the
 * JVM exits). The app's JVM finds downloads.example and server.example there through stubs/hosts.
 */
public final class CabServerStandIn {

    private static Process process;

    private CabServerStandIn() {
    }

    /** Starts the test network and the server, unless they already run. */
    public static synchronized void start() {
        if (process != null && process.isAlive()) {
            return;
        }
        CentralStandIn.start();
        File log = new File(System.getProperty("java.io.tmpdir"), namespace().replace("central", "cabserver") + ".log");
        try {
            if (!answers()) {
                process = new ProcessBuilder("ip", "netns", "exec", namespace(),
                        "python3", "stubs/cabserver/cabserver.py", "80")
                        .redirectErrorStream(true).redirectOutput(log).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                long end = System.currentTimeMillis() + 10000;
                while (!answers()) {
                    if (!process.isAlive() || System.currentTimeMillis() > end) {
                        throw new IllegalStateException("the cab server's stand-in did not start, see " + log);
                    }
                    Thread.sleep(50);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the cab server's stand-in", e);
        }
    }

    /** The namespace the central's stand-in runs in, where the other hosts' stand-ins run too. */
    public static String namespace() {
        String slot = System.getenv("ROCO_SLOT");
        return slot == null || slot.isEmpty() ? "roco-central" : "roco-central-" + slot;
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
