package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import eu.janmuller.android.simplecropimage.CropImage;
import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;

/**
 * Vehicles: locos, wagons and accessories added (with a picture from the camera or the
 * gallery, cropped), edited, reordered and deleted through the phone and tablet screens, and
 * still there when the screens are opened again.
 */
public class VehiclesTest extends AppTestBase {

    @Before
    public void standIns() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        useMediaStore();
    }

    @Test
    public void phoneAddsVehiclesWithPictures() throws Exception {
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        // a loco, its picture from the camera
        ActivityController<RailobjectFragmentActivity> form = addPhone(list.get(), 1);
        fill(form.get(), "BR 218", "7", "140");
        pickPicture(form.get(), R.id.c_form_loco_dialog_btn_cam);
        View bar = form.get().findViewById(R.id.c_act_form_loco_statusbar);
        back(form, list.get());
        // the closed form's status bar no longer hears the central
        assertFalse(((Collection<?>) ReflectionHelpers.getField(RocoCentral.getInstance(false), "observers")).contains(bar));
        // a wagon, its picture from the gallery
        form = addPhone(list.get(), 2);
        fill(form.get(), "Silberling", "8", "");
        pickPicture(form.get(), R.id.c_form_loco_dialog_btn_gallery);
        back(form, list.get());
        // an accessory
        form = addPhone(list.get(), 3);
        fill(form.get(), "Crane", "9", "");
        back(form, list.get());
        assertEquals(List.of("#7 BR 218", "#8 Silberling", "#9 Crane"), rows(list.get()));

        reopenApp();
        list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        assertEquals(List.of("#7 BR 218", "#8 Silberling", "#9 Crane"), rows(list.get()));
        List<Vehicle> stored = GlobalData.getInstance(list.get()).loadTrains(false);
        assertTrue(stored.get(0) instanceof Loco);
        assertEquals("140", stored.get(0).getMaxSpeed().toString());
        assertTrue(stored.get(1) instanceof Wagon);
        assertTrue(stored.get(2) instanceof Accessory);
        // the pictures, cropped to the form's 5:2 frame
        for (int i = 0; i < 2; i++) {
            Bitmap picture = BitmapFactory.decodeFile(stored.get(i).getPicturePath());
            assertEquals(200, picture.getWidth());
            assertEquals(80, picture.getHeight());
        }
    }

    @Test
    public void phoneEditsReordersAndDeletes() throws Exception {
        seed(loco("BR 218", 7), wagon("Silberling", 8), loco("V 100", 10));
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        ListView rows = list.get().findViewById(android.R.id.list);
        // edit: tap the loco, change name, speed and details
        tap(rows, 0);
        ActivityController<RailobjectFragmentActivity> form = open(list.get(), RailobjectFragmentActivity.class);
        assertEquals("BR 218", text(form.get(), R.id.c_form_loco_editText_name));
        fill(form.get(), "BR 218 021", "7", "160");
        type(form.get(), R.id.c_form_loco_edittext_decodertype, "LokPilot");
        // a length too long for a number is not taken, and the rest is still saved
        type(form.get(), R.id.c_form_loco_edittext_length, "99999999999");
        idleFor(1500);
        // shown in mph; taken off the driving lists
        form.get().findViewById(R.id.c_form_loco_button_mph).performClick();
        form.get().findViewById(R.id.c_form_loco_toggleButton_active).performClick();
        back(form, list.get());
        assertEquals(List.of("#7 BR 218 021", "#8 Silberling", "#10 V 100"), rows(list.get()));
        // reorder: the third row dragged to the top
        shadowOf(list.get()).clickMenuItem(R.id.c_omenu_loco_list_changeOrder);
        drag(rows, 2, 0);
        shadowOf(list.get()).clickMenuItem(R.id.c_omenu_loco_list_saveOrder);
        assertEquals(List.of("#10 V 100", "#7 BR 218 021", "#8 Silberling"), rows(list.get()));
        // delete: in order mode a tap asks, OK deletes
        shadowOf(list.get()).clickMenuItem(R.id.c_omenu_loco_list_changeOrder);
        tap(rows, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(list.get()).clickMenuItem(R.id.c_omenu_loco_list_saveOrder);
        assertEquals(List.of("#10 V 100", "#7 BR 218 021"), rows(list.get()));

        reopenApp();
        list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        assertEquals(List.of("#10 V 100", "#7 BR 218 021"), rows(list.get()));
        Vehicle edited = GlobalData.getInstance(list.get()).findTrain(0);
        assertEquals("160", edited.getMaxSpeed().toString());
        assertEquals("LokPilot", edited.getDecoderType());
        assertEquals(SpeedValue.UNIT_MPH, edited.getSpeedDisplay());
        assertEquals(List.of(GlobalData.getInstance(list.get()).findTrain(2)),
                GlobalData.getInstance(list.get()).getVisibleTrains(true));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletAddsEditsReordersAndDeletes() throws Exception {
        ActivityController<LocoSettingsActivity> screen = openTablet();
        LocoSettingsActivity s = screen.get();
        // a loco: the new one is shown in the form, edited there, its picture from the gallery
        addTablet(s, 1);
        assertEquals("New loco", text(s, R.id.c_form_loco_editText_name));
        fill(s, "BR 218", "7", "140");
        pickPicture(s, R.id.c_form_loco_dialog_btn_gallery);
        // a wagon and an accessory
        addTablet(s, 2);
        assertEquals("New wagon", text(s, R.id.c_form_loco_editText_name));
        fill(s, "Silberling", "8", "");
        addTablet(s, 3);
        assertEquals("New accessory", text(s, R.id.c_form_loco_editText_name));
        assertEquals(List.of("#7 BR 218", "#8 Silberling", "#6 New accessory"), rows(s));
        // the empty name is refused
        type(s, R.id.c_form_loco_editText_name, "");
        s.findViewById(R.id.c_form_loco_btn_functions).performClick();
        assertEquals("Please enter a name.\r\n", refusal());
        // reorder with the edit button: the accessory to the top; then delete the wagon
        ListView rows = s.findViewById(android.R.id.list);
        s.findViewById(R.id.c_act_tablet_loco_settings_edit).performClick();
        drag(rows, 2, 0);
        tap(rows, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        s.findViewById(R.id.c_act_tablet_loco_settings_edit).performClick();
        assertEquals(List.of("#6 New accessory", "#7 BR 218"), rows(s));
        s.onBackPressed();
        screen.pause().stop().destroy();

        reopenApp();
        screen = openTablet();
        assertEquals(List.of("#6 New accessory", "#7 BR 218"), rows(screen.get()));
        Vehicle loco = GlobalData.getInstance(screen.get()).findTrain(0);
        assertEquals("140", loco.getMaxSpeed().toString());
        assertEquals(80, BitmapFactory.decodeFile(loco.getPicturePath()).getHeight());
        screen.pause().stop().destroy();
    }

    /** The tablet main screen's "config loco" (no password set) opens the vehicle settings. */
    static ActivityController<LocoSettingsActivity> openTablet() {
        bindEditorService();
        ActivityController<RocoMainTabletFragmentActivity> main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class).setup();
        main.get().findViewById(R.id.c_act_tablet_main_fragment_config_loco).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LocoSettingsActivity.class.getName(), next.getComponent().getClassName());
        main.pause().stop();
        return Robolectric.buildActivity(LocoSettingsActivity.class, next).setup();
    }

    /** openTablet(), then the vehicle in the row given picked. */
    static ActivityController<LocoSettingsActivity> openTablet(int row) {
        ActivityController<LocoSettingsActivity> screen = openTablet();
        tap(screen.get().findViewById(android.R.id.list), row);
        return screen;
    }

    /** The tablet's add button, then the type dialog's entry. */
    static void addTablet(Activity settings, int type) {
        settings.findViewById(R.id.c_act_tablet_loco_settings_add).performClick();
        idleFor(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        idleFor(50);
    }

    @Test
    public void formRefusesEmptyNameAddressOrSpeed() {
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        ActivityController<RailobjectFragmentActivity> screen = addPhone(list.get(), 1);
        Activity form = screen.get();
        form.findViewById(R.id.c_form_loco_btn_functions).performClick();
        assertEquals("Please enter a name.\r\nPlease enter an address.\r\nPlease enter a top speed.\r\n", refusal());
        type(form, R.id.c_form_loco_editText_name, "BR 218");
        type(form, R.id.c_form_loco_editText_address, "7");
        form.findViewById(R.id.c_form_loco_btn_functions).performClick();
        assertEquals("Please enter a top speed.\r\n", refusal());
        assertNull(shadowOf(form).getNextStartedActivityForResult());
        assertEquals(0, GlobalData.getInstance(form).loadTrains(true).size());
        screen.pause().stop().destroy();
    }

    /** The message of the form's "missing values" dialog, which is then closed. */
    static String refusal() {
        idleFor(50);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Missing values", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return message;
    }

    // ---- helpers, also used by FunctionsTest, TrainTest and TractionTest ----

    static Loco loco(String name, int address) {
        Loco v = new Loco();
        v.setName(name);
        v.setAddress(new EncodedValue(String.valueOf(address)));
        v.setMaxSpeed(new SpeedValue("120"));
        return v;
    }

    static Wagon wagon(String name, int address) {
        Wagon v = new Wagon();
        v.setName(name);
        v.setAddress(new EncodedValue(String.valueOf(address)));
        v.setMaxSpeed(new SpeedValue("0"));
        return v;
    }

    /** Stores the vehicles in this order (ids and positions 0, 1, ...). */
    static void seed(Vehicle... vehicles) {
        for (Vehicle v : vehicles) {
            GlobalData.getInstance(RuntimeEnvironment.getApplication()).insertTrain(v);
        }
    }

    /** Lets the screens lay out what changed (their next frames). */
    static void settle() {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** Drags a row of a list in order mode by its handle onto another row. */
    static void drag(ListView list, int from, int to) {
        settle();
        View handle = list.getChildAt(from).findViewById(R.id.c_menu_loco_listitem_dragbutton);
        int x = handle.getLeft() + handle.getWidth() / 2;
        int y0 = list.getChildAt(from).getTop() + list.getChildAt(from).getHeight() / 2;
        int y1 = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2;
        long t = android.os.SystemClock.uptimeMillis();
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x, y1, 0));
        list.onTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x, y1, 0));
        idleFor(50);
    }

    /** Drops the app's caches, as a new start of the app would; the database stays. */
    static void reopenApp() throws Exception {
        new AppTestBase() { }.dropSingletons();
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    /** A new start of the app (reopenApp) right into the screen given, for the id given. */
    static <T extends Activity> ActivityController<T> reopen(Class<T> screen, String idExtra, int id) throws Exception {
        reopenApp();
        Intent again = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(idExtra, id);
        return Robolectric.buildActivity(screen, again).setup();
    }

    /** Taps a row of a list, once it is laid out. */
    static void tap(ListView list, int row) {
        settle();
        list.performItemClick(list.getChildAt(row), row, row);
        idleFor(50);
    }

    /** The phone list's add menu, then the type dialog's entry; opens the form it starts. */
    static ActivityController<RailobjectFragmentActivity> addPhone(Activity list, int type) {
        shadowOf(list).clickMenuItem(R.id.c_omenu_loco_list_addLoco);
        idleFor(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(type);
        return open(list, RailobjectFragmentActivity.class);
    }

    /** Opens the screen the activity started last (checking its class). */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) {
        Intent next = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup();
    }

    /** Back on the screen, and its result to the screen that opened it. */
    static void back(ActivityController<? extends Activity> screen, Activity to) {
        screen.get().onBackPressed();
        idleFor(50);
        ShadowActivity s = shadowOf(screen.get());
        screen.pause().stop().destroy();
        shadowOf(to).receiveResult(screen.get().getIntent(), s.getResultCode(), s.getResultIntent());
        idleFor(50);
    }

    /** Name, address and top speed typed into the vehicle form; it saves itself when typing stops. */
    static void fill(Activity form, String name, String address, String speed) {
        type(form, R.id.c_form_loco_editText_name, name);
        type(form, R.id.c_form_loco_editText_address, address);
        type(form, R.id.c_form_loco_editText_speed, speed);
        idleFor(1500);
    }

    static void type(Activity a, int id, String text) {
        EditText field = a.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The texts of the rows of a vehicle list. */
    static List<String> rows(Activity a) {
        idleFor(50);
        ListView list = a.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.c_menu_loco_listitem_name)).getText().toString());
        }
        return rows;
    }

    /**
     * Taps the form's picture and picks the source; the camera or gallery answers with a 200x200
     * photo, and the crop screen's answer goes back to the form.
     */
    static void pickPicture(Activity form, int source) throws Exception {
        form.findViewById(R.id.c_form_loco_imageView_pic).performClick();
        idleFor(50);
        Dialog pick = ShadowDialog.getLatestDialog();
        pick.findViewById(source).performClick();
        Intent request = shadowOf(form).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Intent answer = new Intent();
        if (source == R.id.c_form_loco_dialog_btn_cam) {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
            Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (FileOutputStream o = new FileOutputStream(out.getPath())) {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, o);
            }
        } else {
            Intent pick2 = request.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_PICK, pick2.getAction());
            MediaStoreStandIn.picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.png");
            try (FileOutputStream o = new FileOutputStream(MediaStoreStandIn.picture)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, o);
            }
            answer.setData(Uri.parse("content://media/external/images/media/1"));
            shadowOf(form.getContentResolver()).registerInputStream(answer.getData(), new FileInputStream(MediaStoreStandIn.picture));
        }
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, answer);
        Intent crop = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(form).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idleFor(50);
    }
}
