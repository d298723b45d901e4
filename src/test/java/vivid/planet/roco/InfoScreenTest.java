package vivid.planet.roco;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import vivid.planet.roco.activities.phone.InfoScreenFragmentActivity;

/** The info screen shows the firmware, hardware and online state the central reports, and the app's version. */
public class InfoScreenTest extends AppTestBase {

    @Before
    public void pointAtStandIn() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    static String text(View v, int id) {
        // Reads a TextView's current text below the given root view.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void phoneInfoShowsWhatTheCentralReportsAndGoesOffline() {
        ActivityController<? extends Activity> c = MainMenuTest.open(MainMenuTest.start(), R.id.c_menu_main_btn_info,
                InfoScreenFragmentActivity.class);
        View v = c.get().getWindow().getDecorView();
        String online = c.get().getString(R.string.screen_info_central_state_online);
        String hardware = c.get().getString(R.string.screen_info_hardware_name_z21_2013);
        // The hardware name is the first value waited for; the firmware line is then expected to
        // be filled too, so it is asserted directly.
        idleUntil("the hardware", () -> text(v, R.id.c_screen_info_hardware_version).equals(hardware), 8000);
        assertEquals("1.30", text(v, R.id.c_screen_info_firmware_version));
        assertEquals("1.0", text(v, R.id.c_screen_info_app_version));
        idleUntil("online", () -> text(v, R.id.c_screen_info_central_state).equals(online), 5000);

        CentralStandIn.silent(true);
        String offline = c.get().getString(R.string.screen_info_central_state_offline);
        idleUntil("offline", () -> text(v, R.id.c_screen_info_central_state).equals(offline), 10000);
        CentralStandIn.silent(false);
        idleUntil("online again", () -> text(v, R.id.c_screen_info_central_state).equals(online), 8000);
        c.pause().stop().destroy();
    }

    /** On the tablet the info dialog; an older firmware names the compact central, whatever the hardware code. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletInfoDialogShowsWhatTheCentralReports() {
        // Firmware "1.12" with hardware code 515 must still show the smartrail name.
        CentralStandIn.set("firmware", "1.12", "hardware", 515);
        FragmentActivity main = TabletMainMenuTest.start();
        TabletMainMenuTest.click(main, R.id.c_act_tablet_main_fragment_info);
        // The tablet shows the info screen as a dialog fragment tagged "info"; its view is read in
        // place of the activity's window.
        View v = ((android.support.v4.app.DialogFragment) main.getSupportFragmentManager().findFragmentByTag("info")).getView();
        idleUntil("the firmware", () -> text(v, R.id.c_screen_info_firmware_version).equals("1.12"), 8000);
        assertEquals(main.getString(R.string.screen_info_hardware_name_smartrail_2012), text(v, R.id.c_screen_info_hardware_version));
        String online = main.getString(R.string.screen_info_central_state_online);
        idleUntil("online", () -> text(v, R.id.c_screen_info_central_state).equals(online), 5000);
    }
}
