package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static vivid.planet.roco.VehiclesTest.back;
import static vivid.planet.roco.VehiclesTest.loco;
import static vivid.planet.roco.VehiclesTest.open;
import static vivid.planet.roco.VehiclesTest.openTablet;
import static vivid.planet.roco.VehiclesTest.reopen;
import static vivid.planet.roco.VehiclesTest.reopenApp;
import static vivid.planet.roco.VehiclesTest.seed;
import static vivid.planet.roco.VehiclesTest.tap;
import static vivid.planet.roco.VehiclesTest.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.Spinner;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.forms.FunctionFragmentActivity;
import vivid.planet.roco.activities.phone.forms.FunctionsFragmentActivity;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.views.FunctionView;

/**
 * Function keys: one edited (name, switch/button/timed, time, icon, F-number) and tried on
 * the central, the 24 slots arranged by dragging, one deleted; on the phone and the tablet.
 */
public class FunctionsTest extends AppTestBase {

    /**
     * View ids of the first six slots; index i is slot i for slot, drag and deleteKey, so those
     * helpers only reach slots 0 to 5.
     */
    static final int[] SLOTS = {R.id.c_form_functions_functionView_1, R.id.c_form_functions_functionView_2,
        R.id.c_form_functions_functionView_3, R.id.c_form_functions_functionView_4, R.id.c_form_functions_functionView_5,
        R.id.c_form_functions_functionView_6};

    @Before
    public void standIns() {
        // The key form's test button talks to whatever central this points at, so it must be set
        // before any screen is built.
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        realSpinnerSelection();
    }

    /** A loco at address 3 with light (F0), sound (F1) and bugle (F2) in the first three slots. */
    static Loco locoWithFunctions() {
        // Address 3 is the one functionsAtCentral(3) later reads at the central.
        Loco loco = loco("BR 218", 3);
        seed(loco);
        GlobalData gd = GlobalData.getInstance(RuntimeEnvironment.getApplication());
        String[] icons = {"light", "sound2", "bugle"};
        for (int i = 0; i < 3; i++) {
            // The first argument is the slot position, and FunctionKey(i) gives the same F-number,
            // so slot 0 holds F0, slot 1 F1 and slot 2 F2.
            Shortcut s = new Shortcut(i, loco.getId());
            // Icons are looked up by name in GlobalData; assertKeys later expects "sound2" to have
            // travelled from slot 1 to slot 4.
            s.setIcon(gd.getFunctionByName(icons[i]));
            s.setFunction(new FunctionKey(i));
            gd.insertFunction(s);
        }
        return loco;
    }

    @Test
    public void phoneEditsArrangesAndDeletesFunctionKeys() throws Exception {
        locoWithFunctions();
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        // Row 0 is expected to be the loco seeded above.
        tap(list.get().findViewById(android.R.id.list), 0);
        ActivityController<RailobjectFragmentActivity> form = open(list.get(), RailobjectFragmentActivity.class);
        form.get().findViewById(R.id.c_form_loco_btn_functions).performClick();
        ActivityController<FunctionsFragmentActivity> functions = open(form.get(), FunctionsFragmentActivity.class);
        // a new key in the empty fourth slot, tried on the central
        functions.get().findViewById(SLOTS[3]).performClick();
        ActivityController<FunctionFragmentActivity> key = open(functions.get(), FunctionFragmentActivity.class);
        editKey(key.get());
        back(key, functions.get());
        // "horn" was typed, but the stored shortcut comes back upper-case.
        assertEquals("HORN", slot(functions.get(), 3).getShortcut());
        // move the second key to the fifth slot, delete the third
        drag(functions.get(), 1, 4);
        deleteKey(functions.get(), 2);
        back(functions, form.get());
        back(form, list.get());

        // A new screen with loco id extra 0 shows what was stored, not what the old screen still
        // held.
        Activity shown = reopen(FunctionsFragmentActivity.class, FunctionsFragmentActivity.locoIdExtra, 0).get();
        // On the phone the horn went into the empty fourth slot (index 3), so slot 0 still holds
        // the untouched light key.
        assertKeys(shown, 3);
        assertEquals("light", slot(shown, 0).getIcon().getName());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEditsArrangesAndDeletesFunctionKeys() throws Exception {
        locoWithFunctions();
        ActivityController<LocoSettingsActivity> screen = openTablet(0);
        LocoSettingsActivity s = screen.get();
        // the key's form takes the functions' place; save, then back to the slots
        s.findViewById(SLOTS[0]).performClick();
        // Lets the key's form replace the slots before editKey looks up its fields.
        idleFor(50);
        editKey(s);
        s.findViewById(R.id.c_act_tablet_loco_settings_save_function).performClick();
        s.findViewById(R.id.c_act_tablet_loco_settings_function_back).performClick();
        idleFor(50);
        assertEquals("HORN", slot(s, 0).getShortcut());
        drag(s, 1, 4);
        deleteKey(s, 2);
        s.onBackPressed();
        // The screen is torn down before reopenApp so that the second screen reads what was saved.
        screen.pause().stop().destroy();

        reopenApp();
        screen = openTablet(0);
        assertKeys(screen.get(), 0);
        screen.pause().stop().destroy();
    }

    /**
     * In the key's form: name "horn", switch mode, F4 tried on the central, the bugle icon, then
     * timed for 1.5 s.
     */
    static void editKey(Activity a) throws Exception {
        type(a, R.id.c_form_function_editText_name, "horn");
        a.findViewById(R.id.c_form_function_button_switch).performClick();
        select(a, R.id.c_form_function_spinner_functionIndex, 4);
        // The test button needs a connected central, so this polls for up to 5000 ms before
        // pressing it.
        idleUntil("the central connected", () -> RocoCentral.getInstance(false) != null
                && RocoCentral.getInstance(false).isConnected(), 5000);
        a.findViewById(R.id.c_form_function_button_test).performClick();
        idleUntil("F4 on at the central", () -> functionsAtCentral(3).toString().equals("[4]"), 5000);
        // Spinner position 1 is the icon assertKeys expects as "bugle".
        select(a, R.id.c_form_function_spinner_functionPic, 1);
        a.findViewById(R.id.c_form_function_button_time).performClick();
        // Read back by getTime as 1.5 seconds.
        type(a, R.id.c_form_function_editText_time, "1.5");
    }

    static JSONArray functionsAtCentral(int loco) {
        try {
            // Any missing level (no "locos", no entry "3", no "functions") throws, and the catch
            // turns it into an empty array, so idleUntil keeps polling instead of failing.
            return CentralStandIn.state().getJSONObject("locos").getJSONObject(String.valueOf(loco)).getJSONArray("functions");
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    static void select(Activity a, int spinner, int position) {
        ((Spinner) a.findViewById(spinner)).setSelection(position);
        // Idling the main looper lets the spinner's selection listener run before the next step
        // reads the form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static Shortcut slot(Activity a, int i) {
        // Gives the key the slot's view holds; an empty slot's key has a null getFunction, which
        // assertKeys relies on.
        return ((FunctionView) a.findViewById(SLOTS[i])).getFunction();
    }

    /** Drags a slot's key onto another slot (screen coordinates, as the finger moves). */
    static void drag(Activity a, int from, int to) {
        // Idling first lets layout finish, so the widths, heights and screen positions read below
        // are final.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FunctionView source = a.findViewById(SLOTS[from]);
        FunctionView target = a.findViewById(SLOTS[to]);
        int[] s = new int[2];
        int[] t = new int[2];
        source.getLocationOnScreen(s);
        target.getLocationOnScreen(t);
        // The swipe runs from the centre of the source slot to the centre of the target slot.
        float sx = s[0] + source.getWidth() / 2f, sy = s[1] + source.getHeight() / 2f;
        float tx = t[0] + target.getWidth() / 2f, ty = t[1] + target.getHeight() / 2f;
        swipe(source, sx, sy, tx, ty);
        idleFor(50);
    }

    /** A long press on the slot asks; yes deletes its key. */
    static void deleteKey(Activity a, int i) {
        a.findViewById(SLOTS[i]).performLongClick();
        idleFor(50);
        // The confirmation is the most recent alert dialog; its positive button deletes the key.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
    }

    /** The keys as left by editKey (in slot horn), drag(1, 4) and deleteKey(2), read from the screen. */
    static void assertKeys(Activity a, int hornSlot) {
        Shortcut horn = slot(a, hornSlot);
        assertEquals("HORN", horn.getShortcut());
        assertEquals(1.5, horn.getTime(), 0);
        assertEquals(4, horn.getFunction().getValue());
        assertEquals("bugle", horn.getIcon().getName());
        assertNull(slot(a, 1).getFunction());
        assertNull(slot(a, 2).getFunction());
        assertEquals("sound2", slot(a, 4).getIcon().getName());
        assertEquals(1, slot(a, 4).getFunction().getValue());
    }
}
