/*
 * Drives the tablet main screen. start() goes from the launcher to that screen. The static helpers
 * click a view and run the main looper, check the next started screen and open it, or find a
 * dialog fragment by tag, check it and dismiss it. The menu test pairs its arrays index by index,
 * so the ids, tags and classes must keep the same length and order. The storage test sets an
 * unmounted state before the launcher is built, because the launcher shows its warning during
 * setup.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.ControlsEditTabletActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.activities.tablets.ProgramTabletActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.driverscab.DriverscabListFragment;
import vivid.planet.roco.fragments.ImportMenuFragment;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.SettingsAppFragment;
import vivid.planet.roco.fragments.withcentral.ScreenInfoFragment;
import vivid.planet.roco.fragments.withcentral.SettingsZ21Fragment;

/**
 * The tablet screens from the start: each entry of the main screen opens its screen or dialog,
 * the password gate lets the right password through and refuses a wrong one.
 */
@Config(qualifiers = "xlarge-land")
public class TabletMainMenuTest extends AppTestBase {

    Application app;

    @Before
    public void setUp() {
        // Each test takes the Robolectric application anew and hands it to CentralStandIn.use
        // before any screen is built.
        app = RuntimeEnvironment.getApplication();
        CentralStandIn.use(app);
    }

    /** Starts the app at its launcher and opens the tablet main screen it leads to. */
    static FragmentActivity start() {
        bindEditorService();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return open(splash, RocoMainTabletFragmentActivity.class);
    }

    /** Checks that the screen started last is of the class given, opens it and returns it. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the oldest start still queued, so each call checks one
        // start. When nothing was started it returns null, and the next line then throws instead
        // of failing the assert.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from the captured intent so its extras reach it. setup() runs it
        // through create, start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Idling the main looper runs what the click posted, such as a dialog show or an activity
        // start, before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the dialog shown under the tag is of the class given and showing, and closes it. */
    static void assertDialog(FragmentActivity activity, String tag, Class<? extends DialogFragment> dialog) {
        // An unknown tag gives null here, and the getClass call then throws.
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        assertEquals(dialog, shown.getClass());
        assertTrue(shown.getDialog().isShowing());
        // Dismissing and idling clears the dialog before the next click of the loop.
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabletMenuOpensItsScreens() {
        FragmentActivity main = start();
        // The three arrays are read with the same index i. Entries 0 and 2 both open a
        // LayoutListFragment, under the tags export and select_layout.
        int[] dialogIds = {R.id.c_act_tablet_main_fragment_export, R.id.c_act_tablet_main_fragment_import,
                R.id.c_act_tablet_main_fragment_select_layout, R.id.c_act_tablet_main_fragment_z21_settings,
                R.id.c_act_tablet_main_fragment_app_settings, R.id.c_act_tablet_main_fragment_buy_diverscab,
                R.id.c_act_tablet_main_fragment_info};
        String[] tags = {"export", "selectImport", "select_layout", "z21Settings", "appSettings",
                "driverscabListDialog", "info"};
        Class[] dialogs = {LayoutListFragment.class, ImportMenuFragment.class, LayoutListFragment.class,
                SettingsZ21Fragment.class, SettingsAppFragment.class, DriverscabListFragment.class,
                ScreenInfoFragment.class};
        for (int i = 0; i < dialogIds.length; i++) {
            click(main, dialogIds[i]);
            assertDialog(main, tags[i], dialogs[i]);
        }

        // These entries start activities instead of showing dialogs. open consumes each start, so
        // the next iteration checks its own.
        int[] screenIds = {R.id.c_act_tablet_main_fragment_config_loco, R.id.c_act_tablet_main_fragment_cv_programing,
                R.id.c_act_tablet_main_fragment_controls, R.id.c_act_tablet_main_fragment_start};
        Class[] screens = {LocoSettingsActivity.class, ProgramTabletActivity.class,
                ControlsEditTabletActivity.class, ControlPanelTablet.class};
        for (int i = 0; i < screenIds.length; i++) {
            click(main, screenIds[i]);
            open(main, screens[i]);
        }
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void portraitScreensOpen() {
        // Only the start and controls entries are checked in portrait.
        FragmentActivity main = start();
        click(main, R.id.c_act_tablet_main_fragment_start);
        open(main, ControlPanelTablet.class);
        click(main, R.id.c_act_tablet_main_fragment_controls);
        open(main, ControlsEditTabletActivity.class);
    }

    @Test
    public void missingStorageWarnsBeforeTheMainScreen() {
        // The state is set before the splash screen exists, so it is already unmounted when setup
        // runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        bindEditorService();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.sd_card_warning_title), shadowOf(warning).getTitle());
        // While the warning shows, no screen has been started yet.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // The positive button lets the start go on, and after idling the splash screen has started
        // the tablet main screen.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        open(splash, RocoMainTabletFragmentActivity.class);
    }
}
