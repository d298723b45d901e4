package vivid.planet.roco.driverscab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import eu.janmuller.android.simplecropimage.CropImage;
import vivid.planet.roco.AppTestBase;
import vivid.planet.roco.CabServerStandIn;
import vivid.planet.roco.CentralStandIn;
import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.billing.BillingHelper;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.EntityWrapper;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.views.DriverscabDescView;

/**
 * Driver's cabs on the tablet, from the start, with the download server's and the central's
 * stand-ins: the catalogue, download and install, purchase (unpaid), management, a loco's cab
 * slots, the cab page driving the loco and the panorama picture.
 */
@Config(qualifiers = "xlarge-land")
public class DriverscabTest extends AppTestBase {

    Application app;
    /**
     * The app's GlobalData instance; tests add locos through it and read back installed cabs,
     * locos and their slot records.
     */
    GlobalData data;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        CabServerStandIn.start();
        CentralStandIn.use(app);
        data = GlobalData.getInstance(app);
        bindEditorService();
    }

    @After
    public void clearPurchases() {
        // setPurchased in one test would otherwise carry over and turn the paid cab's buy label
        // into a download button in later tests.
        BillingHelper.clearPurchases();
    }

    @Test
    public void catalogueListsBothCabsAndInstallsTheFreeOne() {
        DriverscabListFragment list = openCatalogue(startApp(RocoMainTabletFragmentActivity.class));
        DriverscabDescView free = row(list, "Sample cab");
        DriverscabDescView paid = row(list, "Paid cab");
        // The free row's load button is shown and is not labelled as a purchase, so clicking it
        // downloads.
        assertEquals(View.VISIBLE, loadButton(free).getVisibility());
        assertNotEquals(buyLabel(), loadButton(free).getText().toString());
        // both pictures come from server.example, by a relative and by an absolute address
        idleUntil("catalogue pictures", () -> picture(free) != null && picture(paid) != null, 10000);

        loadButton(free).performClick();
        // waitInstalled returns only after GlobalData lists the cab, so the version and path read
        // here belong to the installed copy.
        CabItem cab = waitInstalled("samplecab");
        assertEquals("1.0", cab.getVersion());
        // The last entry is nested under a directory named after the cab itself, inside the cab's
        // path.
        for (String file : new String[] {"index.html", "settings.json", "thumb.jpg", "presetting_standard.json",
                "samplecab/img/panorama/panorama.jpg"}) {
            assertTrue(file, new File(cab.getPath(), file).isFile());
        }
        // The download goes to the temp cab path, which must be gone once installation finishes.
        assertFalse("the downloaded archive is removed", new File(data.getTempCabPath()).exists());
    }

    @Test
    public void unpaidCabOffersPurchaseAndNeverInstalls() {
        RocoMainTabletFragmentActivity main = startApp(RocoMainTabletFragmentActivity.class);
        DriverscabListFragment list = openCatalogue(main);
        DriverscabDescView paid = row(list, "Paid cab");
        assertEquals(buyLabel(), loadButton(paid).getText().toString());

        loadButton(paid).performClick();
        // There is no condition to poll here, so the test waits a fixed time before checking that
        // the button was hidden.
        idleFor(1500);
        assertEquals(View.GONE, loadButton(paid).getVisibility());
        // Neither a category nor a directory may exist for the paid cab, so the click must not
        // have started a download.
        assertNull(data.findCategory("paidcab", null));
        assertFalse(new File(data.getDriversCabDir(), "paidcab").exists());

        // once the store reports the product as bought, the row offers the download instead
        BillingHelper.setPurchased("paid_cab_1");
        // Dismissing and reopening rebuilds the rows, so the purchase state is read again for each
        // row.
        list.dismiss();
        list = openCatalogue(main);
        assertNotEquals(buyLabel(), loadButton(row(list, "Paid cab")).getText().toString());
    }

    @Test
    public void managementListsAndDeletesAnInstalledCab() {
        DriverscabListFragment list = openCatalogue(startApp(RocoMainTabletFragmentActivity.class));
        loadButton(row(list, "Sample cab")).performClick();
        CabItem cab = waitInstalled("samplecab");

        // The management dialog is opened from a button inside the catalogue dialog, and it is
        // found by its fragment tag.
        list.getDialog().findViewById(R.id.c_driverscab_list_open_managment).performClick();
        idleFor(300);
        DriverscabManagementDialog management = (DriverscabManagementDialog) list.getFragmentManager()
                .findFragmentByTag("drivercabManager");
        ViewGroup rows = (ViewGroup) management.getView().findViewById(R.id.c_drivercab_managment_list);
        // Exactly one row, because only the free cab was installed in this test.
        assertEquals(1, rows.getChildCount());
        DriverscabDescView installed = (DriverscabDescView) rows.getChildAt(0);
        assertEquals("Sample cab", title(installed));
        idleUntil("thumbnail", () -> picture(installed) != null, 5000);

        installed.findViewById(R.id.c_view_driverscab_desc_btn_delete).performClick();
        // A delete click removes the row at once, along with the category in GlobalData and the
        // cab's directory on disk.
        assertEquals(0, rows.getChildCount());
        assertNull(data.findCategory("samplecab", null));
        assertFalse(new File(cab.getPath()).exists());

        // closing the management rebuilds the catalogue, where the cab can be loaded again
        management.dismiss();
        // The catalogue is refilled after the dismissal, so the test waits until its first child
        // is a row again.
        idleUntil("catalogue rebuilt", () -> list.listLayout.getChildAt(0) instanceof DriverscabDescView, 10000);
        assertEquals(View.VISIBLE, loadButton(row(list, "Sample cab")).getVisibility());
    }

    @Test
    public void locoCabSlotsAreSetByHandAndByPresetting() {
        RocoMainTabletFragmentActivity main = startApp(RocoMainTabletFragmentActivity.class);
        DriverscabListFragment list = openCatalogue(main);
        loadButton(row(list, "Sample cab")).performClick();
        waitInstalled("samplecab");
        list.dismiss();
        Loco loco = addLoco();

        main.findViewById(R.id.c_act_tablet_main_fragment_config_loco).performClick();
        LocoSettingsActivity settings = openScreen(main, LocoSettingsActivity.class);
        android.widget.ListView locos = (android.widget.ListView) settings.findViewById(android.R.id.list);
        // The settings list can hold entries other than locos, so each wrapped entry is
        // type-checked before its id is compared with the new loco.
        for (int i = 0; i < locos.getCount(); i++) {
            if (((EntityWrapper) locos.getItemAtPosition(i)).getWrapped() instanceof Loco
                    && ((Loco) ((EntityWrapper) locos.getItemAtPosition(i)).getWrapped()).getId() == loco.getId()) {
                locos.performItemClick(locos.getChildAt(i), i, i);
            }
        }
        idleFor(300);
        settings.findViewById(R.id.c_form_loco_btn_functions).performClick();
        // The functions button opens a dialog fragment tagged driverscab_config, which holds the
        // cab selection, the slot rows and the slot editors.
        Dialog config = dialog(settings, "driverscab_config");

        // the cab
        config.findViewById(R.id.c_driverscab_config_select_driverscab).performClick();
        ViewGroup cabs = (ViewGroup) dialog(settings, "select_driverscab")
                .findViewById(R.id.c_driverscab_dialog_select_driverscab_list);
        // The selection list has two entries; the second one picks the sample cab, as the
        // assertion on the loco's cab name confirms.
        assertEquals(2, cabs.getChildCount());
        cabs.getChildAt(1).performClick();
        idleFor(300);
        assertEquals("samplecab", data.getLoco(loco.getId()).getDriversCab());

        // slot 5 by hand: a push button on F6 with the bugle icon, for the cab's horn
        ViewGroup row1 = (ViewGroup) config.findViewById(R.id.c_driverscab_config_list1);
        // The first slot row holds ten slots; index 5 is the sixth slot, which becomes slot 5 in
        // getLocoFiles.
        assertEquals(10, row1.getChildCount());
        row1.getChildAt(5).performClick();
        select((Spinner) config.findViewById(R.id.c_driverscab_config_spinner_pic), data.getFunctionByName("bugle"));
        select((Spinner) config.findViewById(R.id.c_driverscab_config_spinner_function), "F6");
        select((Spinner) config.findViewById(R.id.c_driverscab_config_spinner_drivers_function), "Horn");
        config.findViewById(R.id.c_driverscab_config_button).performClick();
        idleFor(100);
        // getLocoFiles returns the loco's slots as an array indexed by slot position, with null
        // for an empty slot.
        DriverscabRecord slot = data.getLocoFiles(loco)[5];
        assertNotNull(slot);
        // A time of -1.0 marks the slot as a push button with no timer.
        assertEquals(-1.0, slot.getTime(), 0);
        assertEquals(6, slot.getFunction().getValue());
        // The spinner shows "Horn", but the record stores the lower-case name "horn" that the cab
        // page uses.
        assertEquals("horn", slot.getFunction2());
        // The icon is compared by identity, so the record holds the same function object that
        // GlobalData returns for "bugle".
        assertTrue(slot.getIcon() == data.getFunctionByName("bugle"));
        // the same slot timed: typing ".5" passes through "."
        config.findViewById(R.id.c_driverscab_config_time).performClick();
        EditText time = (EditText) config.findViewById(R.id.c_driverscab_config_time_value);
        time.setText(".");
        // The intermediate "." must not fail to parse or reset the field, so the final value is
        // 0.5 seconds.
        time.setText(".5");
        idleFor(100);
        assertEquals(0.5, data.getLocoFiles(loco)[5].getTime(), 0);

        // the presetting replaces all slots
        config.findViewById(R.id.c_driverscab_config_select_presettings).performClick();
        ViewGroup presets = (ViewGroup) dialog(settings, "select_presettings")
                .findViewById(R.id.c_driverscab_dialog_select_presettings_list);
        assertEquals(1, presets.getChildCount());
        presets.getChildAt(0).performClick();
        idleFor(300);
        // After the presetting, slot 0 is light on F0 and slot 1 is horn with a 2-second timer;
        // the hand-set slot 5 is gone, and only these two slots are non-null.
        DriverscabRecord[] slots = data.getLocoFiles(loco);
        assertEquals("light", slots[0].getFunction2());
        assertEquals(0, slots[0].getFunction().getValue());
        assertEquals("horn", slots[1].getFunction2());
        assertEquals(2.0, slots[1].getTime(), 0);
        assertNull(slots[5]);
        assertEquals(2, Arrays.stream(slots).filter(r -> r != null).count());
    }

    @Test
    public void cabPageDrivesTheLocoAndHearsItsState() throws Exception {
        // the central is silent for a moment, so the page loaded is the last URL, not a state after it
        CentralStandIn.silent(true);
        DriverscabTabletActivity cab = openCabPage();
        android.webkit.WebView page = (android.webkit.WebView) cab.findViewById(R.id.c_driverscab_webview);
        String dir = data.findCategory("samplecab", null).getPath();
        // The URL is the cab's index.html as a file URL, with the default panorama file name
        // passed as the panoramaImage query parameter.
        assertEquals("file://" + dir + "/index.html?panoramaImage=panorama.jpg", page.getUrl());
        CentralStandIn.silent(false);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Robolectric does not finish page loads by itself, so the client's callback is called by
        // hand; the client then sends the panorama name to the page.
        client.onPageFinished(page, page.getUrl());
        assertEquals("javascript:window.loco.setPanoramaImage('panorama.jpg');", js(page));

        // one lever at a time (each command goes out on a thread of its own)
        assertTrue(client.shouldOverrideUrlLoading(page, "z21://speed=40"));
        idleUntil("speed 40", () -> loco3().optInt("speed") == 40 && loco3().optBoolean("forward"), 5000);
        // reversor=1 flips the direction to backward while speed 40 is kept.
        assertTrue(client.shouldOverrideUrlLoading(page, "z21://reversor=1"));
        idleUntil("backward", () -> loco3().optInt("speed") == 40 && !loco3().optBoolean("forward"), 5000);
        assertTrue(client.shouldOverrideUrlLoading(page, "z21://light=1"));
        // light=1 turns on F0, so the central's function list becomes [0], and the page is then
        // told the light state.
        idleUntil("F0 on", () -> loco3().optJSONArray("functions").toString().equals("[0]"), 5000);
        idleUntil("light state in the page", () -> js(page).equals("javascript:window.loco.changeFromApp('light', 1)"), 5000);

        // the horn slot is timed (2 s): on, then off again
        ViewGroup slots = (ViewGroup) cab.findViewById(R.id.c_driverscab_functionlist1);
        // Slot 1 holds the presetting's horn, timed at 2 seconds, so one click switches F2 on and,
        // after the timer, off again.
        slots.getChildAt(1).performClick();
        idleUntil("F2 on", () -> loco3().optJSONArray("functions").toString().equals("[0,2]"), 3000);
        idleUntil("F2 off after 2 s", () -> loco3().optJSONArray("functions").toString().equals("[0]"), 5000);
        idleUntil("horn state in the page", () -> js(page).equals("javascript:window.loco.changeFromApp('horn', 0)"), 5000);

        // stop=1 switches track power off under the default stop setting, and stop=0 switches it
        // back on; each change is echoed to the page.
        assertTrue(client.shouldOverrideUrlLoading(page, "z21://stop=1"));
        // by the default stop setting the track is switched off
        idleUntil("stop in the page", () -> !CentralStandIn.state().optBoolean("power")
                && js(page).equals("javascript:window.loco.changeFromApp('stop', 1)"), 5000);
        assertTrue(client.shouldOverrideUrlLoading(page, "z21://stop=0"));
        idleUntil("go in the page", () -> CentralStandIn.state().optBoolean("power")
                && js(page).equals("javascript:window.loco.changeFromApp('stop', 0)"), 5000);

        cab.findViewById(R.id.c_view_statusbar_btn_help_overlay).performClick();
        // The help overlay button calls the page directly, with no round trip through the central.
        assertEquals("javascript:window.loco.setHelpOverlay('true');", js(page));

        cab.onBackPressed();
        // Leaving the cab page starts the control panel activity.
        assertEquals(ControlPanelTablet.class.getName(), shadowOf(cab).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void panoramaIsSetFromACroppedPhotoAndReset() throws Exception {
        DriverscabTabletActivity cab = openCabPage();
        android.webkit.WebView page = (android.webkit.WebView) cab.findViewById(R.id.c_driverscab_webview);
        File panoramas = new File(data.findCategory("samplecab", null).getPanoramaDirectory());
        // personalPanorama.png is kept in the cab's panorama directory next to the default
        // panorama.jpg.
        File personal = new File(panoramas, "personalPanorama.png");

        // a photo from the camera, cropped to 5:2 (the camera's intent asks the media store)
        useMediaStore();
        cab.findViewById(R.id.c_view_statusbar_btn_panorama).performClick();
        dialog(cab, "dialog").findViewById(R.id.c_driverscab_act_dialog_btn_cam).performClick();
        Intent camera = shadowOf(cab).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names the file where the photo is expected, and the test writes the
        // photo there itself.
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 600x600 JPEG stands for the photo the camera would take.
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Reporting RESULT_OK from the camera makes the activity start the cropper with the photo.
        shadowOf(cab).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(cab).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        // The cropper activity is run with the activity's intent, and its result is fed back as
        // the crop result.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(cab).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        Bitmap saved = BitmapFactory.decodeFile(personal.getPath());
        assertNotNull(saved);
        assertEquals(600, saved.getWidth());
        // 600 wide and 240 high is 600 × 2 / 5, which confirms the 5:2 crop.
        assertEquals(240, saved.getHeight());
        assertFalse("the photo is removed", photo.exists());
        assertEquals("javascript:window.loco.setPanoramaImage('personalPanorama.png');", js(page));
        // a new page load keeps it
        shadowOf(page).getWebViewClient().onPageFinished(page, page.getUrl());
        assertEquals("javascript:window.loco.setPanoramaImage('personalPanorama.png');", js(page));

        // reset
        cab.findViewById(R.id.c_view_statusbar_btn_panorama).performClick();
        dialog(cab, "dialog").findViewById(R.id.c_driverscab_act_dialog_btn_reset).performClick();
        // Reset deletes the personal picture but keeps the cab's panorama.jpg, and the page is
        // switched back to it.
        assertFalse(personal.exists());
        assertTrue(new File(panoramas, "panorama.jpg").exists());
        assertEquals("javascript:window.loco.setPanoramaImage('panorama.jpg');", js(page));
        cab.onBackPressed();
    }

    /** "Buy driver's cab" on the main screen (no password is set), until the rows are there. */
    DriverscabListFragment openCatalogue(FragmentActivity main) {
        // On the main screen, this button opens the catalogue dialog tagged driverscabListDialog.
        main.findViewById(R.id.c_act_tablet_main_fragment_buy_diverscab).performClick();
        idleFor(100);
        DriverscabListFragment list = (DriverscabListFragment) main.getSupportFragmentManager()
                .findFragmentByTag("driverscabListDialog");
        // The list starts out without rows, so the test waits up to 10 s until its first child is
        // a row, then expects exactly the free and the paid cab.
        idleUntil("catalogue", () -> list.listLayout.getChildAt(0) instanceof DriverscabDescView, 10000);
        assertEquals(2, list.listLayout.getChildCount());
        return list;
    }

    /** A loco with the free cab and the cab's presetting, from the catalogue, and its cab page. */
    DriverscabTabletActivity openCabPage() throws Exception {
        RocoMainTabletFragmentActivity main = startApp(RocoMainTabletFragmentActivity.class);
        DriverscabListFragment list = openCatalogue(main);
        loadButton(row(list, "Sample cab")).performClick();
        CabItem cab = waitInstalled("samplecab");
        list.dismiss();
        Loco loco = addLoco();
        // The loco is tied to the cab by name and saved through updateTrain, so the panel offers
        // the cab switch for it.
        loco.setDriversCab(cab.name);
        data.updateTrain(loco);
        // The presetting file is loaded into a slot array, empty slots (null) are dropped, and the
        // rest are saved as the loco's slot list.
        data.saveDriverscabFunctions(new ArrayList<>(Arrays.asList(Arrays.stream(Utils.loadDriversCabFunctions(
                new File(cab.getPath(), "presetting_standard.json"))).filter(r -> r != null).toArray(DriverscabRecord[]::new))), loco);

        main.findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        ControlPanelTablet panel = openScreen(main, ControlPanelTablet.class);
        idleFor(500);
        View cabSwitch = panel.findViewById(R.id.c_panel_loco_control_switch_to_driverscab);
        // the loco from the panel's small list
        ViewGroup small = (ViewGroup) panel.findViewById(R.id.c_view_loco_list_small_linearLayout_items);
        // The panel's small list tags each item view with its loco, and the item whose id matches
        // the new loco is clicked to select it.
        for (int i = 0; i < small.getChildCount(); i++) {
            if (small.getChildAt(i).getTag() instanceof Loco && ((Loco) small.getChildAt(i).getTag()).getId() == loco.getId()) {
                small.getChildAt(i).performClick();
            }
        }
        idleFor(300);
        // After the loco is selected, the switch to the cab page must be visible before it is
        // clicked.
        assertEquals(View.VISIBLE, cabSwitch.getVisibility());
        cabSwitch.performClick();
        DriverscabTabletActivity page = openScreen(panel, DriverscabTabletActivity.class);
        idleFor(300);
        return page;
    }

    Loco addLoco() {
        Loco loco = new Loco();
        loco.setName("Shunter");
        loco.setAddress(new EncodedValue("3"));
        loco.setMaxSpeed(new SpeedValue("200"));
        data.insertTrain(loco);
        return loco;
    }

    CabItem waitInstalled(String name) {
        // The test waits up to 10 s for the category to appear, then gives a further fixed 200 ms
        // before reading the cab.
        idleUntil(name + " installed", () -> data.findCategory(name, null) != null, 10000);
        idleFor(200);
        return data.findCategory(name, null);
    }

    static JSONObject loco3() {
        JSONObject loco = CentralStandIn.state().optJSONObject("locos").optJSONObject("3");
        // When the central has no entry for address 3, an empty object is returned, so optInt and
        // optBoolean give 0 and false rather than throwing.
        return loco == null ? new JSONObject() : loco;
    }

    static String js(android.webkit.WebView page) {
        // valueOf turns a missing URL into the string "null", so the equals checks in the polls
        // compare strings and never hit null.
        return String.valueOf(shadowOf(page).getLastLoadedUrl());
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        idleFor(100);
        DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        // The tag is the assertion message, so a missing dialog fails with the tag that was looked
        // up.
        assertNotNull(tag, fragment);
        return fragment.getDialog();
    }

    /** Picks the spinner item that is, or reads as, the one given. */
    static void select(Spinner spinner, Object item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            Object candidate = spinner.getItemAtPosition(i);
            // An item matches either by identity, for function objects, or by its string form,
            // such as "F6"; the first match is selected, and no match fails the test.
            if (candidate == item || String.valueOf(candidate).equals(item)) {
                spinner.setSelection(i);
                idleFor(50);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the spinner");
    }

    static DriverscabDescView row(DriverscabListFragment list, String title) {
        for (int i = 0; i < list.listLayout.getChildCount(); i++) {
            View child = list.listLayout.getChildAt(i);
            // Children that are not description rows are skipped, and the first row with the exact
            // title is returned.
            if (child instanceof DriverscabDescView && title.equals(title((DriverscabDescView) child))) {
                return (DriverscabDescView) child;
            }
        }
        throw new AssertionError("no row " + title);
    }

    static String title(DriverscabDescView row) {
        return ((TextView) row.findViewById(R.id.c_view_driverscab_desc_tv_title)).getText().toString();
    }

    static Button loadButton(DriverscabDescView row) {
        return (Button) row.findViewById(R.id.c_view_driverscab_desc_btn_load);
    }

    static Object picture(DriverscabDescView row) {
        // The image view's drawable stays null until the row's picture has loaded, which the tests
        // poll for.
        return ((ImageView) row.findViewById(R.id.c_view_driverscab_desc_image)).getDrawable();
    }

    String buyLabel() {
        // The label is read from resources so the checks follow the app's language.
        return app.getString(R.string.view_driverscab_desc_buy);
    }
}
