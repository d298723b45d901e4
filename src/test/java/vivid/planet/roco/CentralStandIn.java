package vivid.planet.roco;

import android.content.Context;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.model.GlobalData;

/**
 * Test support for the central's stand-in (stubs/central/central.py): brings up the test network
 * (stubs/netns.sh, in the slot ROCO_SLOT names, if any), runs the stand-in in its namespace
 * roco-central[-N] once per JVM (stopped when the JVM exits), and sends it the tests' control
 * commands (JSON over UDP 21106). The app reaches it through the central IP setting: use(context).
 */
public final class CentralStandIn {

    /** The stand-in's address on the test network (the app side is 10.211.0.1). */
    public static final String ADDRESS = "10.211.0.2";
    static final int CONTROL_PORT = 21106;

    private static boolean started;

    private CentralStandIn() {
    }

    /** Starts the test network and the stand-in, unless they already run. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        if (!answers(ADDRESS)) {
            launch("central", "central", () -> answers(ADDRESS), "stubs/central/central.py", "-v");
        }
        started = true;
    }

    /** The namespace of a test host: roco-<host>, with "-N" in slot N. */
    static String namespace(String host) {
        String slot = System.getenv("ROCO_SLOT");
        return "roco-" + host + (slot == null || slot.isEmpty() ? "" : "-" + slot);
    }

    /**
     * Brings up the test network, runs a stand-in's script in its host's namespace (stopped when
     * the JVM exits, its output in java.io.tmpdir/roco-<name>[-N].log) and waits until it answers.
     */
    static void launch(String host, String name, BooleanSupplier answers, String... script) {
        File log = new File(System.getProperty("java.io.tmpdir"), namespace(name) + ".log");
        try {
            Process up = new ProcessBuilder("stubs/netns.sh", "up").inheritIO().start();
            if (up.waitFor() != 0) {
                throw new IllegalStateException("stubs/netns.sh up failed");
            }
            List<String> command = new ArrayList<>(List.of("ip", "netns", "exec", namespace(host), "python3"));
            command.addAll(List.of(script));
            Process process = new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(log).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            long end = System.currentTimeMillis() + 10000;
            while (!answers.getAsBoolean()) {
                if (!process.isAlive() || System.currentTimeMillis() > end) {
                    throw new IllegalStateException("the " + name + "'s stand-in did not start, see " + log);
                }
                Thread.sleep(50);
            }
        } catch (IllegalStateException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("cannot start the " + name + "'s stand-in", e);
        }
    }

    /**
     * Starts the stand-in, resets it and points the app at it through the central IP setting.
     * Call before the first screen starts.
     */
    public static void use(Context context) {
        start();
        reset();
        GlobalData data = GlobalData.getInstance(context);
        // Let the address lookup started for the stored IP finish, so it can't overwrite ours.
        long end = System.currentTimeMillis() + 2000;
        while (data.getAddress() == null && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        data.setCentralIp(ADDRESS);
        GlobalData.getInstance(context);
    }

    /** Everything the stand-in holds (see stubs/central/central.py). */
    public static JSONObject state() {
        return control("{\"cmd\":\"state\"}");
    }

    /** A silent stand-in takes no requests and answers none, like a central switched off. */
    public static void silent(boolean on) {
        control("{\"cmd\":\"silent\",\"on\":" + on + "}");
    }

    /** The next programming request fails: "nack" (X 61 13) or "short" (X 61 12). */
    public static void fail(String what) {
        control("{\"cmd\":\"fail\",\"what\":" + JSONObject.quote(what) + "}");
    }

    /**
     * Changes state as another client or the layout would, given as key, value pairs, e.g.
     * set("loco", 3, "speed", 20, "forward", false) or set("feedback", 2, "input", 3).
     */
    public static JSONObject set(Object... keysAndValues) {
        try {
            JSONObject request = new JSONObject().put("cmd", "set");
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                request.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            return control(request.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Back to the start state (power on, no locos, default decoder and settings). */
    public static void reset() {
        control("{\"cmd\":\"reset\"}");
    }

    /** Whether the stand-in at the address given answers a control command. */
    static boolean answers(String address) {
        try {
            send(address, "{\"cmd\":\"state\"}", 300);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static JSONObject control(String request) {
        start();
        Exception last = null;
        for (int attempt = 0; attempt < 3; attempt++) {
            try {
                JSONObject answer = send(ADDRESS, request, 2000);
                if (answer.has("error")) {
                    throw new IllegalArgumentException(answer.getString("error"));
                }
                return answer;
            } catch (SocketTimeoutException e) {
                last = e;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("the central's stand-in does not answer", last);
    }

    /** A control command to the stand-in at the address given, and its answer. */
    static JSONObject send(String address, String request, int timeoutMs) throws Exception {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeoutMs);
            byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
            socket.send(new DatagramPacket(bytes, bytes.length, InetAddress.getByName(address), CONTROL_PORT));
            byte[] buffer = new byte[65536];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            socket.receive(reply);
            return new JSONObject(new String(buffer, 0, reply.getLength(), StandardCharsets.UTF_8));
        }
    }
}
