/*
 * Drives the tablet app end to end against an editor script run inside a network namespace, and
 * checks that a cab the editor sends is confirmed, installed, listed in the cab management and
 * pushed to an open cab page. setUp starts the cab server and central helpers, creates
 * ConnectionService and registers its binder, so the app's bindService calls reach that same
 * instance; closeService then frees the service's TCP and UDP ports. Each editor run writes to a
 * fresh log held in editorLog, and confirmInstall has to follow each editor() call because the app
 * asks before it installs. The second test installs a zip directly through DriverscabInstallTask,
 * without the editor.
 */
package vivid.planet.roco.driverscab.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CabServerStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.R;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.cabs.CommunityCab;
import vivid.planet.roco.driverscab.DriverscabInstallTask;
import vivid.planet.roco.driverscab.DriverscabTabletActivity;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;

/**
 * The cab editor link on the tablet, with the editor's stand-in (stubs/editor/editor.py) run in
 * the central's namespace and aimed at the app's address: discovery, the confirmed transfer, the
 * community cab installed and listed, and a cab page open while the editor sends its cab again.
 */
@Config(qualifiers = "xlarge-land")
public class CabEditorTest extends AppTestBase {

    /**
     * The address the editor script is told to reach the app at; it is passed as the script's
     * first argument.
     */
    static final String APP_ADDRESS = "10.211.0.1";

    /**
     * These four fields are set anew for each test; editorLog is replaced on every editor() call,
     * so it only holds the latest run's output.
     */
    Application app;
    GlobalData data;
    ConnectionService service;
    File editorLog;

    /** The service runs (its listeners open their sockets); Robolectric binds it by its binder. */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The order matters: the cab server and central are up before GlobalData is fetched and
        // before the service starts listening.
        CabServerStandIn.start();
        CentralStandIn.use(app);
        data = GlobalData.getInstance(app);
        // create() followed by startCommand(0, 1) runs the service as if it had been started,
        // which opens its listeners.
        service = Robolectric.buildService(ConnectionService.class).create().startCommand(0, 1).get();
        // Without this registration, Robolectric would not hand this service's binder to the
        // activities that bind ConnectionService, and they would not see the listeners opened
        // above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                service.onBind(new Intent(app, ConnectionService.class)));
    }

    /** The service is never stopped by the app: its sockets are closed here for the next tests. */
    @After
    public void closeService() throws Exception {
        IncomingConnectionTask incoming = service.incomingTask;
        // Closing the server socket frees its port for the next test's service; there is nothing
        // to close when the task or its socket was never created.
        if (incoming != null && incoming.serverSocket != null) {
            incoming.serverSocket.close();
        }
        if (service.broadcastTask != null) {
            // the listener looks at its cancel flag after each datagram
            service.broadcastTask.cancel(false);
            // A one-byte datagram to the loopback discovery port wakes the blocked receive, so the
            // loop sees the cancel flag and the port is released.
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.send(new DatagramPacket(new byte[] {'0'}, 1, InetAddress.getLoopbackAddress(),
                        ConnectionService.discoveryPort));
            }
        }
    }

    @Test
    public void editorCabArrivesIsListedAndUpdatesAnOpenCabPage() throws Exception {
        RocoMainTabletFragmentActivity main = startApp(RocoMainTabletFragmentActivity.class);
        // Version 1 is the first cab the editor sends; the second run below sends version 2 to the
        // same app.
        Process editor = editor(1);
        confirmInstall();
        CabItem cab = waitInstalled();
        // An exit code of 0 means the script finished its own steps, and the log check shows that
        // it discovered the app by device name.
        assertEquals(0, editor.waitFor());
        assertTrue(new String(Files.readAllBytes(editorLog.toPath())).contains("found devicename:"));
        assertEquals(app.getString(R.string.editor_dialog_install_drivercab_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Editor cab", cab.getFullName());
        // The installed cab's directory must hold an index.html, which is the page the cab view
        // loads.
        assertTrue(new File(cab.getPath(), "index.html").isFile());

        // listed in the cab management
        main.findViewById(R.id.c_act_tablet_main_fragment_buy_diverscab).performClick();
        idleFor(100);
        // The list dialog is found by its fragment tag. Its management button opens the
        // "drivercabManager" fragment, whose list should hold exactly the one installed cab.
        DialogFragment list = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("driverscabListDialog");
        list.getDialog().findViewById(R.id.c_driverscab_list_open_managment).performClick();
        idleFor(300);
        ViewGroup rows = (ViewGroup) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("drivercabManager"))
                .getView().findViewById(R.id.c_drivercab_managment_list);
        assertEquals(1, rows.getChildCount());
        assertEquals("Editor cab", ((TextView) rows.getChildAt(0).findViewById(R.id.c_view_driverscab_desc_tv_title)).getText().toString());
        // The test waits, for up to 10 s, until the catalogue list's first child is no longer a
        // ProgressBar, so the load has finished before the dialog is dismissed.
        idleUntil("catalogue loaded", () -> !(((ViewGroup) list.getView().findViewById(R.id.c_driverscab_list_list))
                .getChildAt(0) instanceof android.widget.ProgressBar), 10000);
        list.dismiss();

        // a loco with this cab, its page open, and the editor sends the cab again
        Loco loco = new Loco();
        loco.setName("Shunter");
        loco.setAddress(new EncodedValue("3"));
        loco.setMaxSpeed(new SpeedValue("200"));
        // Linking the loco to the cab by its name is what makes the panel's switch-to-cab button
        // open this cab's page.
        loco.setDriversCab(cab.name);
        data.insertTrain(loco);
        main.findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        ControlPanelTablet panel = openScreen(main, ControlPanelTablet.class);
        idleFor(500);
        ViewGroup small = (ViewGroup) panel.findViewById(R.id.c_view_loco_list_small_linearLayout_items);
        // The small loco list may hold other rows, so the loop selects the row whose tagged Loco
        // has the inserted loco's id.
        for (int i = 0; i < small.getChildCount(); i++) {
            if (small.getChildAt(i).getTag() instanceof Loco && ((Loco) small.getChildAt(i).getTag()).getId() == loco.getId()) {
                small.getChildAt(i).performClick();
            }
        }
        idleFor(300);
        panel.findViewById(R.id.c_panel_loco_control_switch_to_driverscab).performClick();
        DriverscabTabletActivity page = openScreen(panel, DriverscabTabletActivity.class);
        android.webkit.WebView web = (android.webkit.WebView) page.findViewById(R.id.c_driverscab_webview);

        // The second send reaches an app whose cab page is open. The app must ask again, update
        // the installed cab, show the updated toast and reload the WebView exactly once.
        editor = editor(2);
        confirmInstall();
        idleUntil("cab page updated", () -> app.getString(R.string.tablet_driverscab_drivercab_updated)
                .equals(ShadowToast.getTextOfLatestToast()), 20000);
        assertEquals(0, editor.waitFor());
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // The cab is still registered under the uid "editorcab" with the community type after the
        // update.
        assertNotNull(data.findCategory("editorcab", CommunityCab.COMMUNITY_TYPE));
    }

    /** A community cab whose settings give no description is installed and found. */
    @Test
    public void communityCabWithoutDescriptionIsInstalled() throws Exception {
        // The zip holds only the settings entry, and its JSON has a uid and an English name but no
        // description key.
        File zip = File.createTempFile("plaincab", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(CommunityCab.SETTINGS_FILE));
            out.write("{\"uid\": \"plaincab\", \"name\": {\"en\": \"Plain cab\"}}".getBytes());
        }
        new DriverscabInstallTask(zip).execute();
        // The install task runs in the background, so the test waits for up to 10 s until the
        // category appears; the lookup with a null type then finds it regardless of type.
        idleUntil("plain cab installed", () -> data.findCategory("plaincab", CommunityCab.COMMUNITY_TYPE) != null, 10000);
        assertEquals("Plain cab", data.findCategory("plaincab", null).getFullName());
    }

    /** The editor's stand-in, in the central's namespace, aimed at the app. */
    Process editor(int version) throws Exception {
        // Stdout and stderr of the script both go to this file, which the first test reads to see
        // what the editor found.
        editorLog = File.createTempFile("editor", ".log");
        editorLog.deleteOnExit();
        // This needs the ip tool and python3 on the test machine, and the rights to enter the
        // namespace. The script path is resolved against the working directory.
        return new ProcessBuilder("ip", "netns", "exec", CabServerStandIn.namespace(),
                "python3", "stubs/editor/editor.py", APP_ADDRESS, String.valueOf(version))
                .redirectErrorStream(true).redirectOutput(editorLog).start();
    }

    /** The app asks before it takes the cab: install. */
    static void confirmInstall() {
        // The reset makes sure that a dialog from an earlier send cannot pass for the new install
        // request.
        ShadowAlertDialog.reset();
        idleUntil("install request", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 20000);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button accepts the cab; without this click the app would not install it.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    CabItem waitInstalled() {
        // The test waits for up to 20 s for the community category, then gives queued main-thread
        // work 200 ms before reading the cab back.
        idleUntil("community cab installed", () -> data.findCategory("editorcab", CommunityCab.COMMUNITY_TYPE) != null, 20000);
        idleFor(200);
        return data.findCategory("editorcab", null);
    }
}
