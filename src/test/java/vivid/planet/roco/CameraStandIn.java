package vivid.planet.roco;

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
            CentralStandIn.launch("camera", "camera", () -> CentralStandIn.answers(ADDRESS),
                    "stubs/camera/camera.py", "--name", NAME, "-v");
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

    private static JSONObject control(String request) {
        try {
            return CentralStandIn.send(ADDRESS, request, 2000);
        } catch (Exception e) {
            throw new IllegalStateException("the camera's stand-in does not answer", e);
        }
    }
}
