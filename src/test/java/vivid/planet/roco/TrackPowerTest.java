/*
 * Checks the status bar's STOP/GO button against the state CentralStandIn keeps. A click must
 * change the central's power or stop flag, and a value set on the central must change the button's
 * text and the lightning icon. Both directions are checked by polling with idleUntil and a limit
 * of 5000 rather than by a single assert. The second test first changes the stop setting on the
 * settings screen and destroys that screen before the panel opens, so the panel sees the stored
 * setting.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import vivid.planet.roco.activities.forms.SettingsAppFragmentActivity;
import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;

/** The status bar's STOP/GO switches the central's track power and shows what the central reports. */
public class TrackPowerTest extends AppTestBase {

    static Button stopButton(Activity a) {
        return a.findViewById(R.id.c_view_statusbar_btn_stop);
    }

    /**
     * Compares one boolean of the central's state with the wanted value. Any exception from
     * reading the state is rethrown as an AssertionError, so the test fails with it and the
     * lambdas passed to idleUntil need no throws clause.
     */
    static boolean central(String key, boolean value) {
        try {
            return CentralStandIn.state().getBoolean(key) == value;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void stopThenGoSwitchesTrackPowerAndTheBarFollowsTheCentral() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        ActivityController<ControlPanelFragmentActivity> panel = DriveTest.openPhonePanel();
        Button stop = stopButton(panel.get());
        View lightning = panel.get().findViewById(R.id.c_view_statusbar_iv_lightning);
        // A freshly opened panel shows STOP.
        assertEquals("STOP", stop.getText().toString());

        stop.performClick();   // a new user's stop setting: track power off
        idleUntil("track power off", () -> central("power", false), 5000);
        // With the default setting only power is switched off, and the stop flag stays false.
        assertTrue(central("stop", false));
        idleUntil("GO", () -> "GO".equals(stop.getText().toString()), 5000);

        stop.performClick();
        idleUntil("track power on", () -> central("power", true), 5000);
        idleUntil("STOP", () -> "STOP".equals(stop.getText().toString()), 5000);

        // what another client or the track makes of it
        CentralStandIn.set("stop", true);
        idleUntil("GO after an emergency stop", () -> "GO".equals(stop.getText().toString()), 5000);
        CentralStandIn.set("power", true);
        idleUntil("STOP after power on", () -> "STOP".equals(stop.getText().toString()), 5000);
        // A short makes the lightning visible and the button offer GO. The next click switches
        // power on again, and the lightning must then be GONE.
        CentralStandIn.set("short", true);
        idleUntil("the short circuit", () -> lightning.getVisibility() == View.VISIBLE, 5000);
        idleUntil("GO after the short", () -> "GO".equals(stop.getText().toString()), 5000);
        stop.performClick();
        idleUntil("power on after the short", () -> central("power", true), 5000);
        idleUntil("no short any more", () -> lightning.getVisibility() == View.GONE, 5000);
        panel.pause().stop().destroy();
    }

    @Test
    public void theStopSettingChoosesEmergencyStop() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        ActivityController<SettingsAppFragmentActivity> settings =
                Robolectric.buildActivity(SettingsAppFragmentActivity.class).setup();
        // This toggle picks emergency stop as the stop setting.
        settings.get().findViewById(R.id.c_form_settings_app_tb_stop_stop).performClick();
        settings.pause().stop().destroy();

        ActivityController<ControlPanelFragmentActivity> panel = DriveTest.openPhonePanel();
        stopButton(panel.get()).performClick();
        // With that setting the click sets the stop flag and leaves power on.
        idleUntil("emergency stop", () -> central("stop", true), 5000);
        assertTrue(central("power", true));
        panel.pause().stop().destroy();
    }
}
