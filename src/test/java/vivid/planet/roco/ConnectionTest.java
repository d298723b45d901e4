/*
 * Drives the phone control panel, the tablet control panel and the tablet main screen under
 * Robolectric against CentralStandIn, and checks the connection state each one reports. Each test
 * points the app at CentralStandIn, builds an activity, and then polls with idleUntil until the
 * status bar tag or the RocoCentral socket reaches the expected state. Between phases it switches
 * CentralStandIn.silent on and off. The helper shows reads the tag of the connection-state view,
 * and talksTo inspects the DatagramSocket that RocoCentral holds. Each test tears its activity
 * down through pause, stop and destroy at the end.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;

/** The connection to the central: online and offline in the status bar, and a changed IP. */
public class ConnectionTest extends AppTestBase {

    /**
     * The check compares against the view's tag, so it holds only if the status bar stores
     * "connected" or "disconnected" there; a null tag gives false rather than an exception,
     * because equals is called on the state string.
     */
    static boolean shows(Activity a, String state) {
        return state.equals(a.findViewById(R.id.c_view_statusbar_connection_state).getTag());
    }

    /**
     * This is true only when RocoCentral has a socket, that socket is connected to a single remote
     * address, and that address in dotted form equals ip; a null socket gives false.
     */
    static boolean talksTo(RocoCentral central, String ip) {
        java.net.DatagramSocket socket = central.getSocket();
        return socket != null && socket.isConnected() && ip.equals(socket.getInetAddress().getHostAddress());
    }

    @Test
    public void phoneShowsOnlineAndOfflineWhenTheCentralFallsSilent() throws Exception {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        ActivityController<ControlPanelFragmentActivity> panel = DriveTest.openPhonePanel();
        // The first phase waits up to 8000 for the tag; the assertion after it requires
        // CentralStandIn's state to list at least one entry under clients.
        idleUntil("online", () -> shows(panel.get(), "connected"), 8000);
        assertTrue(CentralStandIn.state().getJSONObject("clients").length() > 0);

        // Silencing CentralStandIn must turn the bar to disconnected within 10000, and unsilencing
        // must bring it back, so the panel has to keep trying while it shows offline.
        CentralStandIn.silent(true);
        idleUntil("offline", () -> shows(panel.get(), "disconnected"), 10000);
        CentralStandIn.silent(false);
        idleUntil("online again", () -> shows(panel.get(), "connected"), 8000);
        panel.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletShowsOnlineAndOfflineWhenTheCentralFallsSilent() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        bindEditorService();
        // bindEditorService is called before setup, as in every tablet test here.
        ActivityController<ControlPanelTablet> panel = Robolectric.buildActivity(ControlPanelTablet.class).setup();
        idleUntil("online", () -> shows(panel.get(), "connected"), 8000);
        CentralStandIn.silent(true);
        idleUntil("offline", () -> shows(panel.get(), "disconnected"), 10000);
        panel.pause().stop().destroy();
    }

    /** App settings on the tablet: a new IP restarts the connection; one nobody answers at is told. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void changedIpRestartsTheConnectionAndAnUnreachableOneGetsTheMessage() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        bindEditorService();
        ActivityController<RocoMainTabletFragmentActivity> main =
                Robolectric.buildActivity(RocoMainTabletFragmentActivity.class).setup();
        // The test polls the instance from getInstance(false) directly for its connection and
        // socket.
        RocoCentral central = RocoCentral.getInstance(false);
        idleUntil("connected", central::isConnected, 8000);

        main.get().findViewById(R.id.c_act_tablet_main_fragment_app_settings).performClick();
        idleFor(100);
        // The short idle lets the click's fragment transaction run, so the dialog can be found
        // under the tag appSettings.
        DialogFragment settings = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("appSettings");
        EditText ip = settings.getView().findViewById(R.id.c_form_settings_app_editText_ip);
        String noCentral = main.get().getString(R.string.form_settings_app_no_z21_at_this_ip);
        String connected = main.get().getString(R.string.form_settings_app_successfully_connected);

        ip.setText("10.211.0.3");   // on the test network, but no host there
        settings.getView().findViewById(R.id.c_form_settings_app_button_restart_socket).performClick();
        // An address with no host must raise the no-central toast, yet the socket is still pointed
        // at it: talksTo then holds while isConnected stays false and no success toast appears.
        idleUntil("the no-central message", () -> ShadowToast.showedToast(noCentral), 15000);
        idleUntil("the connection to the new address", () -> talksTo(central, "10.211.0.3"), 10000);
        assertFalse(central.isConnected());
        assertFalse(ShadowToast.showedToast(connected));

        // Switching back to CentralStandIn.ADDRESS must give the success toast and a socket that
        // both targets that address and reports itself connected.
        ip.setText(CentralStandIn.ADDRESS);
        settings.getView().findViewById(R.id.c_form_settings_app_button_restart_socket).performClick();
        idleUntil("the connected message", () -> ShadowToast.showedToast(connected), 15000);
        idleUntil("connected again", () -> talksTo(central, CentralStandIn.ADDRESS) && central.isConnected(), 10000);
        main.pause().stop().destroy();
    }
}
