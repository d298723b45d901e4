/*
 * Robolectric tests of the app's own settings, run against CentralStandIn. The phone test edits
 * the turnout time and the inverted direction, reopens the settings to check that both were
 * stored, and then checks that the control panel shows the loco's direction inverted. The tablet
 * test turns a password on and checks that a wrong entry blocks the loco settings and the right
 * one opens them.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.activities.forms.SettingsAppFragmentActivity;
import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.SettingsSelectionActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.fragments.CheckPasswordFragment;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.views.LocoDirectionView;

/** The app's own settings, saved and used: turnout time, inverted direction, password (the stop mode: TrackPowerTest). */
public class AppSettingsTest extends AppTestBase {

    /**
     * Runs before each test, so the screens opened later reach CentralStandIn and its state can be
     * read and set.
     */
    @Before
    public void pointAtStandIn() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    /**
     * Reaches the app settings as a user does: main menu, settings selection, then the app
     * settings button. It returns the controller, so a test can pause and destroy the screen.
     */
    static ActivityController<? extends Activity> openPhone() {
        Activity settings = MainMenuTest.open(MainMenuTest.start(), R.id.c_menu_main_btn_settings, SettingsSelectionActivity.class).get();
        return MainMenuTest.open(settings, R.id.c_menu_settings_btn_app_settings, SettingsAppFragmentActivity.class);
    }

    /** The first loco the central was asked about (the control panel subscribes the loco it shows). */
    static String subscribedLoco() {
        // Walks every client in CentralStandIn's state and returns the first entry of the first
        // non-empty locos array as text. It returns null while no loco has been asked for, and any
        // JSON error fails the test.
        try {
            JSONObject clients = CentralStandIn.state().getJSONObject("clients");
            for (java.util.Iterator<String> it = clients.keys(); it.hasNext(); ) {
                org.json.JSONArray locos = clients.getJSONObject(it.next()).optJSONArray("locos");
                if (locos != null && locos.length() > 0) {
                    return String.valueOf(locos.get(0));
                }
            }
            return null;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void phoneTurnoutTimeAndInvertedDirectionAreSavedAndUsed() throws Exception {
        GlobalData data = GlobalData.getInstance(RuntimeEnvironment.getApplication());
        ActivityController<? extends Activity> c = openPhone();
        Activity a = c.get();
        EditText time = a.findViewById(R.id.c_form_settings_app_turnout_switch_time);
        // The value is saved on each text change, so 300 reads back without leaving the screen.
        time.setText("300");
        assertEquals(300, data.getTurnoutSwitchTime());
        // 50 lies below 100-500, so after the looper runs its posted work the stored time is still
        // 300 and the field shows the range as its error.
        time.setText("50");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(300, data.getTurnoutSwitchTime());
        assertEquals("100-500", String.valueOf(time.getError()));
        // A valid value is set again before the screen closes, and the click turns inverted
        // direction on.
        time.setText("300");
        a.findViewById(R.id.c_form_settings_app_invert_loco_direction).performClick();
        c.pause().stop().destroy();

        // A fresh screen must show 300 and the checked toggle, which proves the values were stored
        // and not only kept in the old views.
        Activity again = openPhone().get();
        assertEquals("300", ((EditText) again.findViewById(R.id.c_form_settings_app_turnout_switch_time)).getText().toString());
        assertTrue(((ToggleButton) again.findViewById(R.id.c_form_settings_app_invert_loco_direction)).isChecked());

        ActivityController<? extends Activity> panel = MainMenuTest.open(MainMenuTest.start(), R.id.c_menu_main_btn_controlpanel,
                ControlPanelFragmentActivity.class);
        // The panel's loco request arrives later, so the test waits up to 8000 ms for
        // CentralStandIn to record it.
        idleUntil("the loco asked for", () -> subscribedLoco() != null, 8000);
        int loco = Integer.parseInt(subscribedLoco());
        LocoDirectionView direction = panel.get().findViewById(R.id.c_panel_loco_control_locoDirectionView_direction);
        // With inversion on, forward set in CentralStandIn must show as backward on the view, and
        // backward as forward. Each change gets up to 5000 ms.
        CentralStandIn.set("loco", loco, "forward", true);
        idleUntil("forward shown as backward", () -> !direction.isForward(), 5000);
        CentralStandIn.set("loco", loco, "forward", false);
        idleUntil("backward shown as forward", direction::isForward, 5000);
        panel.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletPasswordSetInTheSettingsGuardsTheScreens() {
        // The xlarge-land qualifiers give the tablet layout, where the app settings open as a
        // dialog fragment tagged "appSettings".
        FragmentActivity main = TabletMainMenuTest.start();
        TabletMainMenuTest.click(main, R.id.c_act_tablet_main_fragment_app_settings);
        DialogFragment settings = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("appSettings");
        View v = settings.getView();
        // Turning the password on and typing 4711 saves it at once, as the toast confirms.
        v.findViewById(R.id.c_form_settings_app_use_password).performClick();
        ((EditText) v.findViewById(R.id.c_form_settings_app_password)).setText("4711");
        assertEquals(main.getString(R.string.form_settings_app_password_saved), ShadowToast.getTextOfLatestToast());
        settings.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        TabletMainMenuTest.click(main, R.id.c_act_tablet_main_fragment_config_loco);
        CheckPasswordFragment gate = (CheckPasswordFragment) main.getSupportFragmentManager().findFragmentByTag("checkUserAllowed");
        EditText input = gate.getView().findViewById(R.id.c_frag_check_password_password);
        // A wrong entry, 4712, gives the wrong-password toast and starts no activity.
        input.setText("4712");
        gate.getView().findViewById(R.id.c_frag_check_password_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.frag_check_password_wrong), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The right password opens LocoSettingsActivity and removes the gate fragment.
        input.setText("4711");
        gate.getView().findViewById(R.id.c_frag_check_password_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabletMainMenuTest.open(main, LocoSettingsActivity.class);
        assertFalse(gate.isAdded());
    }
}
