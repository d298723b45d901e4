package vivid.planet.roco;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Test support for the camera loco's stand-in (stubs/camera/camera.py): brings up the test network
 * (stubs/netns.sh, in the slot ROCO_SLOT names, if any), runs the stand-in in its namespace
 * roco-camera[-N] once per JVM (stopped when the JVM exits), and sends it the tests' control
 * commands (the central stand-in's JSON over UDP 21106, see CentralStandIn). The app reaches it
 * through a loco's video IP setting: ADDRESS.
 */
public final class CameraStandIn {

    /** The camera loco's address on the test network (the app side is 10.211.1.1). */
    public static final String ADDRESS = "10.211.1.2";
    /** The name it answers the finder with. */
    public static final String NAME = "Camera loco";

    private static boolean started;

    private CameraStandIn() {
    }

    /** Starts the stand-in unless it runs, and resets it: the stream stopped, counters at 0. */
    public static synchronized void use() {
        if (!started) {
            String slot = System.getenv("ROCO_SLOT");
            String suffix = slot == null || slot.isEmpty() ? "" : "-" + slot;
            try {
                Process up = new ProcessBuilder("stubs/netns.sh", "up").inheritIO().start();
                if (up.waitFor() != 0) {
                    throw new IllegalStateException("stubs/netns.sh up failed");
                }
                File log = new File(System.getProperty("java.io.tmpdir"), "roco-camera" + suffix + ".log");
                Process process = new ProcessBuilder("ip", "netns", "exec", "roco-camera" + suffix,
                        "python3", "stubs/camera/camera.py", "--name", NAME, "-v")
                        .redirectErrorStream(true).redirectOutput(log).start();
                Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
                long end = System.currentTimeMillis() + 10000;
                while (!answers()) {
                    if (!process.isAlive() || System.currentTimeMillis() > end) {
                        throw new IllegalStateException("the camera's stand-in did not start, see " + log);
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("cannot start the camera's stand-in", e);
            }
            started = true;
        }
        control("{\"cmd\":\"reset\"}");
    }

    /** The camera's part of the state (see stubs/camera/camera.py). */
    public static JSONObject camera() {
        return state().optJSONObject("camera");
    }

    /** Everything the loco's central part holds, as CentralStandIn.state() does for the central. */
    public static JSONObject state() {
        return control("{\"cmd\":\"state\"}");
    }

    /** A silent loco (switched off) answers neither the finder nor the app's commands. */
    public static void silent(boolean on) {
        control("{\"cmd\":\"silent\",\"on\":" + on + "}");
    }

    private static boolean answers() {
        try {
            send("{\"cmd\":\"state\"}", 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject control(String request) {
        try {
            return send(request, 2000);
        } catch (Exception e) {
            throw new IllegalStateException("the camera's stand-in does not answer", e);
        }
    }

    private static JSONObject send(String request, int timeoutMs) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(ADDRESS), CentralStandIn.CONTROL_PORT));
            byte[] buffer = new byte[65536];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            return new JSONObject(new String(buffer, 0, reply.getLength(), StandardCharsets.UTF_8));
        }
    }
}
