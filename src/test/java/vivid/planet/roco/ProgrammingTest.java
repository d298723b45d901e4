/*
 * Drives the decoder programming screens on phone and tablet against CentralStandIn, whose JSON
 * state each test seeds with set or fail and then reads to see what the app wrote. A test opens
 * its screen through openPhone or the tablet helpers, types into the form with type, presses
 * buttons with click, and waits with idleUntil for a condition on that state, a field's text or a
 * dialog, since replies arrive asynchronously. dialogShowing and dialogMessage read Robolectric's
 * dialog shadows so waits can watch dialogs open and close. The last two tests set the central's
 * hardware value and check that the LNCV entry or form is hidden.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.activities.forms.ProgramAddressFragmentActivity;
import vivid.planet.roco.activities.forms.ProgramLNCVFragmentActivity;
import vivid.planet.roco.activities.forms.ProgramMainFragmentActivity;
import vivid.planet.roco.activities.forms.ProgramTrackFragmentActivity;
import vivid.planet.roco.activities.phone.ProgrammingSelectionFragmentActivity;
import vivid.planet.roco.activities.tablets.ProgramTabletActivity;

/** Programming decoders: the programming track, the main track, the loco address and LNCV modules. */
public class ProgrammingTest extends AppTestBase {

    /**
     * Runs before each test, so CentralStandIn.use has the application before any screen is built.
     */
    @Before
    public void pointAtStandIn() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * String.valueOf lets one helper type numbers or text; passing "" clears the field, so a value
     * read back later must have come from the app.
     */
    static void type(Activity a, int id, Object value) {
        ((EditText) a.findViewById(id)).setText(String.valueOf(value));
    }

    /**
     * The test fails with the message "enabled" when the button is disabled.
     */
    static void click(Activity a, int id) {
        assertTrue("enabled", a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    /**
     * Wraps the checked JSON exceptions in AssertionError, so it can be called inside the
     * condition lambdas given to idleUntil.
     */
    static JSONObject state(String key) {
        try {
            return CentralStandIn.state().getJSONObject(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads one LNCV of the first module in the "lncv" array; optInt gives 0 for a number not set.
     */
    static int lncv(int number) {
        try {
            return CentralStandIn.state().getJSONArray("lncv").getJSONObject(0).getJSONObject("cvs").optInt(String.valueOf(number));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** True while a dialog (a wait dialog too) is still open. */
    static boolean dialogShowing() {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives "" when no alert exists or the latest one is closed, so contains checks on it stay
     * false until a dialog is up.
     */
    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    /** Opens the phone's programming menu entry given, from the start, once the app is online. */
    static ActivityController<? extends Activity> openPhone(int entry, Class<? extends Activity> screen) {
        Activity main = MainMenuTest.start();
        Activity menu = MainMenuTest.open(main, R.id.c_menu_main_btn_programming, ProgrammingSelectionFragmentActivity.class).get();
        idleUntil("connected", () -> RocoCentral.getInstance(false).isConnected(), 8000);
        idleUntil("the menu entry", () -> menu.findViewById(entry).isShown(), 8000);
        return MainMenuTest.open(menu, entry, screen);
    }

    @Test
    public void phoneTrackCvWrittenIsReadBack() throws Exception {
        ActivityController<? extends Activity> c = openPhone(R.id.c_menu_programming_track, ProgramTrackFragmentActivity.class);
        Activity a = c.get();
        type(a, R.id.c_form_program_track_cv_address, 3);
        type(a, R.id.c_form_program_track_cv_value, 42);
        click(a, R.id.c_form_program_track_button_program);
        // Waits for the write to reach CentralStandIn's state before looking for the result dialog
        // that reports 42.
        idleUntil("CV 3 written", () -> state("cvs").optInt("3") == 42, 5000);
        idleUntil("the result dialog", () -> dialogMessage().contains("42"), 5000);
        // The value field is cleared, so "42" reappearing can only come from the read.
        type(a, R.id.c_form_program_track_cv_value, "");
        click(a, R.id.c_form_program_track_button_read);
        idleUntil("the value read", () -> text(a, R.id.c_form_program_track_cv_value).equals("42"), 5000);
        c.pause().stop().destroy();
    }

    @Test
    public void phoneMainTrackWriteAndReadWithTheRailComPrompt() throws Exception {
        // Seeds the "settings12" array with 0, 0, 0, 3; its first element is checked again after
        // the RailCom prompt is confirmed.
        CentralStandIn.set("settings12", new JSONArray().put(0).put(0).put(0).put(3));
        ActivityController<? extends Activity> c = openPhone(R.id.c_menu_programming_onmain, ProgramMainFragmentActivity.class);
        Activity a = c.get();
        idleUntil("the read button (firmware 1.30)", () -> a.findViewById(R.id.c_form_programm_main_read_button).isShown(), 5000);
        type(a, R.id.c_form_programm_main_loco_address, 3);
        type(a, R.id.c_form_programm_main_cv_address, 5);
        type(a, R.id.c_form_programm_main_cv_value, 77);
        click(a, R.id.c_form_programm_main_programm_button);
        idleUntil("CV 5 of loco 3 written", () -> state("pom").optJSONObject("3") != null
                && state("pom").optJSONObject("3").optInt("5") == 77, 5000);
        // After the write, the confirm message must be the open dialog; its positive button closes
        // it before the read.
        assertEquals(a.getString(R.string.form_program_main_dialog_confirm_message), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        type(a, R.id.c_form_programm_main_cv_value, "");
        click(a, R.id.c_form_programm_main_read_button);
        // The read first asks about RailCom; confirming with the positive button lets the read go
        // on.
        idleUntil("the RailCom question", () -> dialogMessage().contains("RailCom"), 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil("the value read", () -> text(a, R.id.c_form_programm_main_cv_value).equals("77"), 5000);
        // Confirming the prompt must have changed the first "settings12" element from 0 to 1.
        assertEquals(1, CentralStandIn.state().optJSONArray("settings12").optInt(0));
        // Only after the wait dialog is gone is the screen closed.
        idleUntil("the wait dialog closed", () -> !dialogShowing(), 2000);
        c.pause().stop().destroy();
    }

    @Test
    public void phoneAddressWrittenShortAndLongIsReadBack() throws Exception {
        ActivityController<? extends Activity> c = openPhone(R.id.c_menu_programming_address, ProgramAddressFragmentActivity.class);
        Activity a = c.get();
        type(a, R.id.c_form_program_address_edittext_activeaddress, 1234);
        click(a, R.id.c_form_program_address_button_program);
        // 1234 is 0x04d2; as a long address CV17 gets 0xc0 | 0x04 = 196 and CV18 gets 0xd2 = 210,
        // so the form showing 210 in CV18 marks the write done.
        idleUntil("long address written", () -> text(a, R.id.c_form_program_address_edittext_cv18).equals("210"), 8000);
        JSONObject cvs = state("cvs");
        // CV29 becomes 38 for a long address, against 6 for the short one below: they differ by
        // 32, bit 5.
        assertEquals(38, cvs.getInt("29"));
        assertEquals(196, cvs.getInt("17"));
        assertEquals(210, cvs.getInt("18"));
        click(a, R.id.c_form_program_address_button_read);
        idleUntil("long address read", () -> text(a, R.id.c_form_program_address_edittext_activeaddress).equals("1234"), 8000);
        // After the long read the form shows "1" in its CV29 field; after the short read it shows
        // "0".
        assertEquals("1", text(a, R.id.c_form_program_address_edittext_cv29));

        type(a, R.id.c_form_program_address_edittext_activeaddress, 7);
        click(a, R.id.c_form_program_address_button_program);
        // A short address is written as CV1 itself, so 7 appearing there marks the write done.
        idleUntil("short address written", () -> text(a, R.id.c_form_program_address_edittext_cv1).equals("7"), 8000);
        assertEquals(6, state("cvs").getInt("29"));
        click(a, R.id.c_form_program_address_button_read);
        idleUntil("short address read", () -> text(a, R.id.c_form_program_address_edittext_activeaddress).equals("7"), 8000);
        assertEquals("0", text(a, R.id.c_form_program_address_edittext_cv29));
        idleUntil("the wait dialog closed", () -> !dialogShowing(), 2000);
        c.pause().stop().destroy();
    }

    @Test
    public void phoneLncvScanFindsTheModuleAndAValueWrittenIsReadBack() throws Exception {
        // Seeds one module with article 6335 whose LNCV 0 is 12 and LNCV 2 is 5.
        CentralStandIn.set("lncv", new JSONObject().put("article", 6335).put("cvs", new JSONObject().put("0", 12).put("2", 5)));
        ActivityController<? extends Activity> c = openPhone(R.id.c_menu_programming_lncv, ProgramLNCVFragmentActivity.class);
        Activity a = c.get();
        type(a, R.id.c_form_program_lncv_edittext_ordernumber, 63350);
        click(a, R.id.c_form_program_lncv_button_scan);
        // The scan must fill in module number 12, the seeded LNCV 0, and leave the CV number at 0.
        idleUntil("the module found", () -> text(a, R.id.c_form_program_lncv_edit_modulenr).equals("12"), 8000);
        assertEquals("0", text(a, R.id.c_form_program_lncv_edit_cvnr));

        type(a, R.id.c_form_program_lncv_edit_cvnr, 2);
        // 300 is above 255, so one byte would not hold this value.
        type(a, R.id.c_form_program_lncv_edit_cvval, 300);
        click(a, R.id.c_form_program_lncv_button_write);
        idleUntil("LNCV 2 written", () -> lncv(2) == 300, 8000);
        // The value field is cleared before the read, so "300" can only come back from the read.
        type(a, R.id.c_form_program_lncv_edit_cvval, "");
        finish("ProgramLNCVFragmentStopProgramingModeForAllLNCVAfterSetCVValue");
        click(a, R.id.c_form_program_lncv_button_read);
        idleUntil("LNCV 2 read", () -> text(a, R.id.c_form_program_lncv_edit_cvval).equals("300"), 8000);
        idleUntil("the wait dialog closed", () -> !dialogShowing(), 2000);
        c.pause().stop().destroy();
    }

    /**
     * The tablet's programming screen holds all four forms: a CV written on the programming track
     * is read back; no acknowledge and a short circuit are told, a CV number out of range is
     * refused, and a failed address read leaves nothing pending for the other forms' replies; a
     * main-track read the decoder doesn't answer (RailCom on) gets the error dialog.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletProgrammingScreenAndItsErrors() throws Exception {
        Activity main = TabletMainMenuTest.start();
        TabletMainMenuTest.click(main, R.id.c_act_tablet_main_fragment_cv_programing);
        Activity a = TabletMainMenuTest.open(main, ProgramTabletActivity.class);
        idleUntil("connected", () -> RocoCentral.getInstance(false).isConnected(), 8000);

        // CV 1025 must be refused with a toast and no request, so no alert dialog exists yet.
        type(a, R.id.c_form_program_track_cv_address, 1025);
        type(a, R.id.c_form_program_track_cv_value, 9);
        click(a, R.id.c_form_program_track_button_program);
        // The refusal leaves no change to wait for, so the test idles a fixed 300 ms before
        // checking.
        idleFor(300);
        assertEquals(a.getString(R.string.form_program_track_wrong_values_cvaddress), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // With only the CV number changed to 8, the write of 9 goes through and its result dialog
        // is closed before the read.
        type(a, R.id.c_form_program_track_cv_address, 8);
        click(a, R.id.c_form_program_track_button_program);
        idleUntil("the result dialog", () -> dialogMessage().contains("9"), 5000);
        assertEquals(9, state("cvs").getInt("8"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        type(a, R.id.c_form_program_track_cv_value, "");
        click(a, R.id.c_form_program_track_button_read);
        idleUntil("the value read", () -> text(a, R.id.c_form_program_track_cv_value).equals("9"), 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        String noAck = a.getString(R.string.form_program_track_error_noack);
        String shortCircuit = a.getString(R.string.form_program_track_error_shortcircuit);
        // fail sets how the next request is answered; each read must then show its own toast, and
        // afterward no alert may be left open.
        CentralStandIn.fail("nack");
        click(a, R.id.c_form_program_track_button_read);
        idleUntil("the no-acknowledge message", () -> noAck.equals(ShadowToast.getTextOfLatestToast()), 5000);
        CentralStandIn.fail("short");
        click(a, R.id.c_form_program_track_button_read);
        idleUntil("the short-circuit message", () -> shortCircuit.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(!ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Toasts are cleared so the address form's toast is not confused with the earlier
        // no-acknowledge toast.
        ShadowToast.reset();
        CentralStandIn.fail("nack");
        click(a, R.id.c_form_program_address_button_read);
        idleUntil("the address form's message", () -> noAck.equals(ShadowToast.getTextOfLatestToast()), 5000);
        type(a, R.id.c_form_program_track_cv_address, 1);
        // After the failed address read, a track read of CV 1 must succeed and show 3.
        click(a, R.id.c_form_program_track_button_read);
        idleUntil("CV 1 read", () -> text(a, R.id.c_form_program_track_cv_value).equals("3"), 5000);
        // The 500 ms idle gives any late reply time to reach the address form; its CV1 field must
        // stay empty, so no address read was still waiting for the track form's reply.
        idleFor(500);
        assertEquals("", text(a, R.id.c_form_program_address_edittext_cv1));

        // A main-track read that is not answered must end in the error dialog that mentions
        // RailCom, with the title compared as a literal.
        CentralStandIn.fail("nack");
        type(a, R.id.c_form_programm_main_loco_address, 3);
        type(a, R.id.c_form_programm_main_cv_address, 5);
        click(a, R.id.c_form_programm_main_read_button);
        idleUntil("the no-reply error", () -> dialogMessage().contains("RailCom"), 5000);
        assertEquals("Fehler", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
    }

    /** LNCV programming is offered only by centrals that have LocoNet: not by the compact ones (0x202/0x203). */
    @Test
    public void phoneOffersNoLncvOnACompactCentral() {
        // 514 is 0x202, one of the compact hardware values named above.
        CentralStandIn.set("hardware", 514);
        Activity menu = MainMenuTest.open(MainMenuTest.start(), R.id.c_menu_main_btn_programming,
                ProgrammingSelectionFragmentActivity.class).get();
        idleUntil("the track entry", () -> menu.findViewById(R.id.c_menu_programming_track).isShown(), 5000);
        // The LNCV entry could still change after the track entry shows, so the test idles 1.5 s
        // before checking it is hidden.
        idleFor(1500);
        assertFalse(menu.findViewById(R.id.c_menu_programming_lncv).isShown());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletHidesLncvOnACompactCentral() {
        // 515 is 0x203, the other compact hardware value.
        CentralStandIn.set("hardware", 515);
        Activity main = TabletMainMenuTest.start();
        TabletMainMenuTest.click(main, R.id.c_act_tablet_main_fragment_cv_programing);
        Activity a = TabletMainMenuTest.open(main, ProgramTabletActivity.class);
        idleUntil("the LNCV form hidden", () -> !a.findViewById(R.id.c_form_program_lncv_button_scan).isShown(), 8000);
        // The track form stays shown, so only the LNCV form is hidden.
        assertTrue(a.findViewById(R.id.c_form_program_track_button_read).isShown());
    }
}
