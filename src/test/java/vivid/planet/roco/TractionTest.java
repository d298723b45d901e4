/*
 * Enters a speed table and an orientation for one seeded loco, once on the phone form and once in
 * the tablet dialog, and checks both after the caches are dropped. enterTable and assertTable
 * serve both tests. enterTable adds three rows and types into the last two fields after each add.
 * assertTable reads every field back in row order and checks which orientation button is disabled.
 * fields walks the rows container and treats every child of a row group as an EditText.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static vivid.planet.roco.VehiclesTest.back;
import static vivid.planet.roco.VehiclesTest.loco;
import static vivid.planet.roco.VehiclesTest.open;
import static vivid.planet.roco.VehiclesTest.openTablet;
import static vivid.planet.roco.VehiclesTest.reopen;
import static vivid.planet.roco.VehiclesTest.reopenApp;
import static vivid.planet.roco.VehiclesTest.seed;
import static vivid.planet.roco.VehiclesTest.tap;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TractionFormActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;

/**
 * Traction: a loco's speed table (speed steps and the times measured for them) and its
 * orientation, entered on the phone and the tablet and shown again when opened again.
 */
public class TractionTest extends AppTestBase {

    @Before
    public void standIns() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneSavesSpeedTableAndOrientation() throws Exception {
        // The seeded loco is the first stored vehicle, so row 0 and id 0 below both refer to it.
        seed(loco("BR 218", 3));
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        tap(list.get().findViewById(android.R.id.list), 0);
        ActivityController<RailobjectFragmentActivity> form = open(list.get(), RailobjectFragmentActivity.class);
        form.get().findViewById(R.id.c_form_loco_btn_tractions).performClick();
        ActivityController<TractionFormActivity> traction = open(form.get(), TractionFormActivity.class);
        enterTable(traction.get().findViewById(R.id.c_act_phone_form_traction_placeholder));
        back(traction, form.get());
        // After back, the right orientation button has left orientation 1 on the stored loco.
        assertEquals(1, ((Loco) GlobalData.getInstance(form.get()).findTrain(0)).getOrientation());
        back(form, list.get());

        // reopen drops the caches and starts the traction screen for loco id 0, so what it shows
        // comes from storage.
        Activity shown = reopen(TractionFormActivity.class, TractionFormActivity.locoIdExtra, 0).get();
        assertTable(shown.findViewById(R.id.c_act_phone_form_traction_placeholder));
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSavesSpeedTableAndOrientation() throws Exception {
        seed(loco("BR 218", 3));
        ActivityController<LocoSettingsActivity> screen = openTablet(0);
        LocoSettingsActivity s = screen.get();
        // the table opens as a dialog over the settings
        s.findViewById(R.id.c_form_loco_btn_tractions).performClick();
        // Idling lets the dialog show, so ShadowDialog.getLatestDialog returns the traction
        // dialog.
        idleFor(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The root view of the values container is the dialog's whole view, so enterTable and
        // fields can reach the buttons as well as the rows.
        View table = dialog.findViewById(R.id.c_form_traction_linearlayout_values).getRootView();
        enterTable(table);
        // a row without a time is dropped when the dialog closes
        table.findViewById(R.id.c_form_traction_button_add_traction_value).performClick();
        // Two fields per row make the fourth row's step field index 6 (rows at 0-1, 2-3, 4-5,
        // 6-7). Only its step is typed, and the time stays empty.
        type(fields(table).get(6), "100");
        // At this point four items are stored, the unfinished row among them.
        assertEquals(4, GlobalData.getInstance(s).getZ21Items(0).size());
        // Cancelling closes the dialog, and after the reopen assertTable must find only the three
        // complete rows.
        dialog.cancel();
        idleFor(50);
        s.onBackPressed();
        screen.pause().stop().destroy();

        // Dropping the caches makes the second opening read the table from storage.
        reopenApp();
        screen = openTablet(0);
        screen.get().findViewById(R.id.c_form_loco_btn_tractions).performClick();
        idleFor(50);
        assertTable(ShadowDialog.getLatestDialog().findViewById(R.id.c_form_traction_linearlayout_values).getRootView());
        screen.pause().stop().destroy();
    }

    /** Three rows added and filled (step, seconds), and the loco turned round. */
    static void enterTable(View form) {
        // Each row is {step, seconds}. The time typed as 7 is read back as 7.0 in assertTable.
        String[][] table = {{"40", "12.5"}, {"80", "7"}, {"126", "4.5"}};
        for (String[] row : table) {
            form.findViewById(R.id.c_form_traction_button_add_traction_value).performClick();
            // The fields are fetched again after each add because the add click appends a row,
            // whose step and time are then the last two fields.
            List<EditText> fields = fields(form);
            type(fields.get(fields.size() - 2), row[0]);
            type(fields.get(fields.size() - 1), row[1]);
        }
        form.findViewById(R.id.c_form_traction_button_orientation_right).performClick();
        // The orientation button is clicked after the rows, and the short idle lets its change
        // settle before the caller goes on.
        idleFor(50);
    }

    static void assertTable(View form) {
        List<String> values = new ArrayList<>();
        for (EditText field : fields(form)) {
            values.add(field.getText().toString());
        }
        // Times come back as decimals, so 7 reads 7.0 while 12.5 and 4.5 are unchanged, and the
        // steps come back as typed.
        assertEquals(List.of("40", "12.5", "80", "7.0", "126", "4.5"), values);
        // the selected orientation is the disabled button
        assertFalse(form.findViewById(R.id.c_form_traction_button_orientation_right).isEnabled());
        assertTrue(form.findViewById(R.id.c_form_traction_button_orientation_left).isEnabled());
    }

    static void type(EditText field, String text) {
        // Focus is requested before the text is set, as for a user typing into the field.
        field.requestFocus();
        field.setText(text);
    }

    /** The step and time fields, row by row. */
    static List<EditText> fields(View form) {
        ViewGroup values = form.findViewById(R.id.c_form_traction_linearlayout_values);
        List<EditText> fields = new ArrayList<>();
        for (int i = 0; i < values.getChildCount(); i++) {
            // Only ViewGroup children count as rows. Every child of a row is cast to EditText, so
            // any other view inside a row throws ClassCastException.
            if (values.getChildAt(i) instanceof ViewGroup) {
                ViewGroup row = (ViewGroup) values.getChildAt(i);
                for (int j = 0; j < row.getChildCount(); j++) {
                    fields.add((EditText) row.getChildAt(j));
                }
            }
        }
        return fields;
    }
}
