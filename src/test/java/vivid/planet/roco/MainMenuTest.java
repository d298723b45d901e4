/*
 * Walks the phone app from its launcher through the main, programming and settings menus with
 * Robolectric, clicking each entry and checking which screen its intent starts. The static helpers
 * start and the two open methods are also used by ProgrammingTest: start runs the splash screen
 * and returns the main screen, and open clicks a view, drains the main looper, checks the next
 * started intent against the expected class and builds that screen from the same intent. Each test
 * first hands the application to CentralStandIn.use, and one test unmounts external storage to
 * check the warning dialog shown at start.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.activities.forms.ProgramAddressFragmentActivity;
import vivid.planet.roco.activities.forms.ProgramLNCVFragmentActivity;
import vivid.planet.roco.activities.forms.ProgramMainFragmentActivity;
import vivid.planet.roco.activities.forms.ProgramTrackFragmentActivity;
import vivid.planet.roco.activities.forms.SettingsAppFragmentActivity;
import vivid.planet.roco.activities.forms.SettingsZ21FragmentActivity;
import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.ControlsEditFragmentActivity;
import vivid.planet.roco.activities.phone.ImportSelectFragmentActivity;
import vivid.planet.roco.activities.phone.InfoScreenFragmentActivity;
import vivid.planet.roco.activities.phone.LayoutListFragmentActivity;
import vivid.planet.roco.activities.phone.ProgrammingSelectionFragmentActivity;
import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.phone.SettingsSelectionActivity;
import vivid.planet.roco.fragments.LayoutListFragment;

/**
 * The phone screens from the start: each entry of the main menu and of the settings and
 * programming menus opens its screen, and each of these screens opens on a first start.
 */
public class MainMenuTest extends AppTestBase {

    /**
     * Runs before each test, so CentralStandIn.use has the application before any screen is built.
     */
    @Before
    public void pointAtStandIn() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    /** Starts the app at its launcher and opens the phone main screen it leads to. */
    static Activity start() {
        // setup() takes the splash screen through create, start and resume, which is when it
        // starts the next screen.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash screen must have started RocoMainFragmentActivity; open fails the test if it
        // started anything else.
        return open(splash, RocoMainFragmentActivity.class).get();
    }

    /** Clicks the view, checks that the screen started is of the class given, and opens it. */
    static ActivityController<? extends Activity> open(Activity from, int viewId, Class<? extends Activity> screen) {
        // Idling the main looper runs the work the click posted, so the started intent has been
        // recorded before it is checked.
        from.findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return open(from, screen);
    }

    /** Checks that the screen started last is of the class given, and opens it. */
    static ActivityController<? extends Activity> open(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity takes the oldest intent not yet taken, so each check consumes one
        // start; if nothing was started it is null and the test fails on the next line.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The new screen is built from the intent the app sent, so extras such as the layout
        // list's usage reach it as in the app.
        return Robolectric.buildActivity(screen, next).setup();
    }

    @Test
    public void phoneMenusOpenTheirScreens() {
        Activity main = start();
        // Each opened screen is taken through pause, stop and destroy before the next click, while
        // the main screen stays open for the later menus.
        open(main, R.id.c_menu_main_btn_controlpanel, ControlPanelFragmentActivity.class).pause().stop().destroy();
        open(main, R.id.c_menu_main_btn_info, InfoScreenFragmentActivity.class).pause().stop().destroy();

        Activity programming = open(main, R.id.c_menu_main_btn_programming, ProgrammingSelectionFragmentActivity.class).get();
        // The id and class arrays run in parallel: entry i must open screen i.
        int[] programmingIds = {R.id.c_menu_programming_onmain, R.id.c_menu_programming_track,
                R.id.c_menu_programming_address, R.id.c_menu_programming_lncv};
        Class[] programmingScreens = {ProgramMainFragmentActivity.class, ProgramTrackFragmentActivity.class,
                ProgramAddressFragmentActivity.class, ProgramLNCVFragmentActivity.class};
        for (int i = 0; i < programmingIds.length; i++) {
            open(programming, programmingIds[i], programmingScreens[i]).pause().stop().destroy();
        }

        Activity settings = open(main, R.id.c_menu_main_btn_settings, SettingsSelectionActivity.class).get();
        int[] settingsIds = {R.id.c_menu_settings_btn_locos, R.id.c_menu_settings_btn_controls,
                R.id.c_menu_settings_btn_app_settings, R.id.c_menu_settings_btn_z21_settings,
                R.id.c_menu_settings_btn_export, R.id.c_menu_settings_btn_select_layout, R.id.c_menu_settings_btn_import};
        // Export and select layout both open LayoutListFragmentActivity, at indexes 4 and 5, so
        // the class check alone cannot tell them apart.
        Class[] settingsScreens = {RailobjectListFragmentActivity.class, ControlsEditFragmentActivity.class,
                SettingsAppFragmentActivity.class, SettingsZ21FragmentActivity.class,
                LayoutListFragmentActivity.class, LayoutListFragmentActivity.class, ImportSelectFragmentActivity.class};
        for (int i = 0; i < settingsIds.length; i++) {
            ActivityController<? extends Activity> screen = open(settings, settingsIds[i], settingsScreens[i]);
            // For those two entries the KEY_USAGE extra decides the mode: index 4 must carry
            // exportAction and index 5 selectAction.
            if (i == 4 || i == 5) {
                assertEquals(i == 4 ? LayoutListFragmentActivity.exportAction : LayoutListFragmentActivity.selectAction,
                        screen.getIntent().getStringExtra(LayoutListFragment.KEY_USAGE));
            }
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void missingStorageWarns() {
        // With storage unmounted the start itself must raise the warning; a null latest dialog
        // would fail the test here too.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sd_card_warning_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
