package vivid.planet.roco.driverscab.editor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CabServerStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.cabs.CommunityCab;
import vivid.planet.roco.model.GlobalData;

@Config(qualifiers = "xlarge-land")
public class CabEditorTest extends AppTestBase {
    Application app;
    ConnectionService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CentralStandIn.use(app);
        service = Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class), service.onBind(null));
    }

    @After
    public void stopService() throws Exception {
        if (service.incomingTask != null && service.incomingTask.serverSocket != null) service.incomingTask.serverSocket.close();
        if (service.broadcastTask != null) {
            service.broadcastTask.cancel(false);
            try (DatagramSocket s = new DatagramSocket()) {
                s.send(new DatagramPacket(new byte[] {'0'}, 1, InetAddress.getLoopbackAddress(), ConnectionService.discoveryPort));
            }
        }
    }

    @Test
    public void explore() throws Exception {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        RocoMainTabletFragmentActivity main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        idleFor(500);
        System.out.println("uiListener " + service.uiListener);
        Process editor = new ProcessBuilder("ip", "netns", "exec", CabServerStandIn.namespace(), "python3", "stubs/editor/editor.py", "10.211.0.1")
                .redirectErrorStream(true).redirectOutput(new File("/tmp/roco/editor-6.log")).start();
        idleUntil("install request", () -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("ASK " + shadowOf(ask).getMessage());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("installed", () -> GlobalData.getInstance().findCategory("editorcab", CommunityCab.COMMUNITY_TYPE) != null, 20000);
        System.out.println("EXIT " + editor.waitFor());
        System.out.println("CAB " + GlobalData.getInstance().findCategory("editorcab", null).getPath() + " " + GlobalData.getInstance().findCategory("editorcab", null).getFullName());
    }
}
