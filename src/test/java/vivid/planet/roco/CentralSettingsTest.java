package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import vivid.planet.roco.activities.forms.SettingsZ21FragmentActivity;
import vivid.planet.roco.activities.phone.SettingsSelectionActivity;
import vivid.planet.roco.fragments.withcentral.SentDialogFragment;
import vivid.planet.roco.fragments.withcentral.WrongValuesDialogFragment;

/** The central's settings: read, changed, saved and read again; values out of range refused; the track current. */
public class CentralSettingsTest extends AppTestBase {

    /**
     * The order fixes the order of the numbers fields() joins, so "20 18 25 6 7" means output
     * voltage 20, programming voltage 18, reset start 25, reset resume 6 and programming package
     * 7.
     */
    static final int[] FIELDS = {R.id.c_form_settings_z21_edittext_outputvoltage,
            R.id.c_form_settings_z21_edittext_programmingvoltage, R.id.c_form_settings_z21_edittext_reset_package_start,
            R.id.c_form_settings_z21_edittext_reset_package_resume, R.id.c_form_settings_z21_edittext_programming_package};

    @Before
    public void pointAtStandIn() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    /**
     * Joins the fields' texts with single spaces and trims the trailing one, e.g. "16 19 30 10
     * 12".
     */
    static String fields(View v) {
        StringBuilder b = new StringBuilder();
        for (int id : FIELDS) {
            b.append(((TextView) v.findViewById(id)).getText()).append(' ');
        }
        return b.toString().trim();
    }

    /**
     * Turns the checked exceptions into an AssertionError, so it can be called inside idleUntil's
     * lambdas, which may not throw them.
     */
    static JSONArray central(String key) {
        try {
            return CentralStandIn.state().getJSONArray(key);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The selected button of a group is the one disabled. */
    static boolean selected(View v, int id) {
        return !v.findViewById(id).isEnabled();
    }

    /** Opens the phone's central settings from the start (this screen starts the connection). */
    static ActivityController<? extends Activity> openPhone() {
        Activity main = MainMenuTest.start();
        Activity settings = MainMenuTest.open(main, R.id.c_menu_main_btn_settings, SettingsSelectionActivity.class).get();
        return MainMenuTest.open(settings, R.id.c_menu_settings_btn_z21_settings, SettingsZ21FragmentActivity.class);
    }

    /**
     * Gives null while no fragment has the tag; instanceof is then false, so idleUntil keeps
     * waiting.
     */
    static DialogFragment dialog(FragmentActivity a, String tag) {
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void phoneSettingsAreReadChangedSavedAndReadAgain() throws Exception {
        ActivityController<? extends Activity> c = openPhone();
        FragmentActivity a = (FragmentActivity) c.get();
        View v = a.getWindow().getDecorView();
        idleUntil("the values", () -> fields(v).equals("20 18 25 6 7"), 8000);
        idleUntil("the modes", () -> ((ToggleButton) v.findViewById(R.id.c_form_settings_z21_tb_rail_com)).isChecked(), 5000);
        assertFalse(((ToggleButton) v.findViewById(R.id.c_form_settings_z21_tb_bit_modify)).isChecked());
        assertTrue(selected(v, R.id.c_form_settings_z21_b_key_stop_mode_track_power));
        assertTrue(selected(v, R.id.c_form_settings_z21_b_programming_type_both));
        TextView current = v.findViewById(R.id.c_form_settings_z21_textview_consumption);
        idleUntil("the track current", () -> current.getText().toString().equals("30 mA"), 5000);
        CentralStandIn.set("idle_current", 120);
        idleUntil("the new track current", () -> current.getText().toString().equals("120 mA"), 5000);

        // Each toggle and mode button is flipped from its start state, so the reopened screen can
        // only match if the new state was saved.
        v.findViewById(R.id.c_form_settings_z21_tb_rail_com).performClick();
        v.findViewById(R.id.c_form_settings_z21_tb_bit_modify).performClick();
        v.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_emergency).performClick();
        v.findViewById(R.id.c_form_settings_z21_b_programming_type_byte).performClick();
        String[] values = {"16", "19", "30", "10", "12"};
        for (int i = 0; i < FIELDS.length; i++) {
            ((EditText) v.findViewById(FIELDS[i])).setText(values[i]);
        }
        v.findViewById(R.id.c_form_settings_z21_button_save).performClick();
        idleUntil("the sent dialog", () -> dialog(a, "datasent") instanceof SentDialogFragment, 3000);
        idleUntil("the central's new settings", () -> central("settings12").toString().equals("[0,1,1,2]"), 5000);
        JSONArray s16 = central("settings16");
        // Bytes 0 to 2 hold the reset and programming package values as they are. The voltages are
        // two bytes each, low byte first, in thousandths: 16 becomes 16000 = 128 + 256 × 62, and
        // 19 becomes 19000 = 56 + 256 × 74.
        assertEquals("30 10 12 16000 19000", s16.getInt(0) + " " + s16.getInt(1) + " " + s16.getInt(2) + " "
                + (s16.getInt(12) + 256 * s16.getInt(13)) + " " + (s16.getInt(14) + 256 * s16.getInt(15)));
        c.pause().stop().destroy();

        ActivityController<? extends Activity> again = openPhone();
        View w = again.get().getWindow().getDecorView();
        idleUntil("the saved values", () -> fields(w).equals("16 19 30 10 12"), 8000);
        idleUntil("the saved modes", () -> selected(w, R.id.c_form_settings_z21_b_programming_type_byte), 5000);
        assertTrue(selected(w, R.id.c_form_settings_z21_b_key_stop_mode_track_emergency));
        assertFalse(((ToggleButton) w.findViewById(R.id.c_form_settings_z21_tb_rail_com)).isChecked());
        assertTrue(((ToggleButton) w.findViewById(R.id.c_form_settings_z21_tb_bit_modify)).isChecked());

        ((EditText) w.findViewById(R.id.c_form_settings_z21_edittext_reset_package_resume)).setText("65");
        w.findViewById(R.id.c_form_settings_z21_button_save).performClick();
        // A fixed wait instead of idleUntil, because the absence of the sent dialog is checked
        // too.
        idleFor(300);
        assertTrue(dialog((FragmentActivity) again.get(), "wrongvalues") instanceof WrongValuesDialogFragment);
        assertNull(dialog((FragmentActivity) again.get(), "datasent"));
        again.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSettingsDialogSavesAndRefusesValuesOutOfRange() throws Exception {
        FragmentActivity main = TabletMainMenuTest.start();
        TabletMainMenuTest.click(main, R.id.c_act_tablet_main_fragment_z21_settings);
        // The dialog's view holds the same field ids, so fields() works on it as on the phone's
        // screen.
        View v = dialog(main, "z21Settings").getView();
        idleUntil("the values", () -> fields(v).equals("20 18 25 6 7"), 8000);
        idleUntil("the track current", () -> ((TextView) v.findViewById(R.id.c_form_settings_z21_textview_consumption))
                .getText().toString().equals("30 mA"), 5000);

        // a number too long for the field is refused, and nothing is sent
        ((EditText) v.findViewById(R.id.c_form_settings_z21_edittext_outputvoltage)).setText("99999999999");
        v.findViewById(R.id.c_form_settings_z21_button_save).performClick();
        idleFor(300);
        assertTrue(dialog(main, "wrongvalues") instanceof WrongValuesDialogFragment);
        assertNull(dialog(main, "datasent"));
        // Dismissed, so the next check cannot be satisfied by this dialog still showing.
        dialog(main, "wrongvalues").dismiss();
        idleFor(100);

        ((EditText) v.findViewById(R.id.c_form_settings_z21_edittext_outputvoltage)).setText("23");
        v.findViewById(R.id.c_form_settings_z21_button_save).performClick();
        idleFor(300);
        assertTrue(dialog(main, "wrongvalues") instanceof WrongValuesDialogFragment);
        assertNull(dialog(main, "datasent"));
        // The refused 23 left the stored voltage at 20, i.e. 20000.
        assertEquals(20000, central("settings16").getInt(12) + 256 * central("settings16").getInt(13));

        ((EditText) v.findViewById(R.id.c_form_settings_z21_edittext_outputvoltage)).setText("14");
        v.findViewById(R.id.c_form_settings_z21_button_save).performClick();
        idleUntil("the sent dialog", () -> dialog(main, "datasent") instanceof SentDialogFragment, 3000);
        // optInt gives 0 for a missing byte instead of throwing, so the condition keeps polling;
        // 14 arrives as 14000 = 176 + 256 × 54.
        idleUntil("the central's new voltage", () -> central("settings16").optInt(12) + 256 * central("settings16").optInt(13) == 14000, 5000);
        dialog(main, "z21Settings").dismiss();   // ends the current polling
        idleFor(100);
    }
}
