/*
 * Builds a train from seeded locos on the phone and the tablet, and checks its members after the
 * caches are dropped. locos() seeds three locos and gives only the first two a speed table. The
 * member picker needs one, so the third loco is refused with a toast. Both tests drag the second
 * member to the top, then call removeMember on the member now second. removeMember enters order
 * mode if needed, confirms the dialog and always leaves order mode. names reads each adapter row's
 * name text, for any ListView.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static vivid.planet.roco.VehiclesTest.back;
import static vivid.planet.roco.VehiclesTest.drag;
import static vivid.planet.roco.VehiclesTest.loco;
import static vivid.planet.roco.VehiclesTest.open;
import static vivid.planet.roco.VehiclesTest.openTablet;
import static vivid.planet.roco.VehiclesTest.reopen;
import static vivid.planet.roco.VehiclesTest.reopenApp;
import static vivid.planet.roco.VehiclesTest.rows;
import static vivid.planet.roco.VehiclesTest.seed;
import static vivid.planet.roco.VehiclesTest.tap;
import static vivid.planet.roco.VehiclesTest.text;
import static vivid.planet.roco.VehiclesTest.type;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.SelectRailobjectActivity;
import vivid.planet.roco.activities.phone.forms.TrainFormActivity;
import vivid.planet.roco.activities.tablets.LocoSettingsActivity;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.LocoSpeed;

/**
 * Trains: a train composed of two locos picked from the locos that have a speed table,
 * its members reordered and one removed; on the phone and the tablet.
 */
public class TrainTest extends AppTestBase {

    @Before
    public void standIns() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
    }

    /** Three locos; the first two have a speed table (three points), the third has none. */
    static void locos() {
        // seed stores these in order with ids 0, 1 and 2, which the speed points below take
        // through getId().
        Loco[] locos = {loco("BR 218", 3), loco("V 100", 10), loco("Köf", 12)};
        seed(locos);
        for (int i = 0; i < 2; i++) {
            // Steps 40, 80 and 120 with times 2.0, 4.0 and 6.0 give three points each for i = 0
            // and 1, and none for Köf.
            for (int step = 1; step <= 3; step++) {
                LocoSpeed point = new LocoSpeed(locos[i].getId());
                point.setSpeedStep(step * 40);
                point.setTime(step * 2.0);
                GlobalData.getInstance(RuntimeEnvironment.getApplication()).saveZ21Item(point);
            }
        }
    }

    @Test
    public void phoneComposesTrainOfTwoLocos() throws Exception {
        locos();
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        shadowOf(list.get()).clickMenuItem(R.id.c_omenu_loco_list_addLoco);
        idleFor(50);
        // Entry 0 of the add dialog makes a train. The vehicle tests use 1, 2 and 3 for loco,
        // wagon and accessory.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        ActivityController<TrainFormActivity> train = open(list.get(), TrainFormActivity.class);
        assertEquals("New train", text(train.get(), R.id.c_form_loco_editText_name));
        type(train.get(), R.id.c_form_loco_editText_name, "IC 2000");
        // The name is saved once typing stops, so the looper is idled for 1500 before the next
        // step.
        idleFor(1500);
        // the members, picked in the loco list: a loco without a speed table is refused
        shadowOf(train.get()).clickMenuItem(R.id.c_omenu_loco_list_addLoco);
        ActivityController<SelectRailobjectActivity> pick = open(train.get(), SelectRailobjectActivity.class);
        ListView locos = pick.get().findViewById(android.R.id.list);
        assertEquals(List.of("#3 BR 218", "#10 V 100", "#12 Köf"), rows(pick.get()));
        // Row 2 is Köf, which has no speed points, so the tap is refused with the toast.
        tap(locos, 2);
        assertEquals("Please enter the speed measurements first.", ShadowToast.getTextOfLatestToast());
        tap(locos, 0);
        tap(locos, 1);
        // back hands the picker's result to the train form, which then lists both picked locos.
        back(pick, train.get());
        assertEquals(List.of("#3 BR 218", "#10 V 100"), rows(train.get()));
        // order: the second first; then the first of them removed from the train
        ListView members = train.get().findViewById(android.R.id.list);
        shadowOf(train.get()).clickMenuItem(R.id.c_omenu_loco_list_changeOrder);
        // The drag needs order mode, which the menu item just before turns on.
        drag(members, 1, 0);
        shadowOf(train.get()).clickMenuItem(R.id.c_omenu_loco_list_saveOrder);
        assertEquals(List.of("#10 V 100", "#3 BR 218"), rows(train.get()));
        // After the reorder row 1 is BR 218, so it is removed and V 100 stays.
        removeMember(train.get(), members, 1);
        assertEquals(List.of("#10 V 100"), rows(train.get()));
        back(train, list.get());
        // The train shows as the fourth row, and the reopen below reaches it by id 3.
        assertEquals(List.of("#3 BR 218", "#10 V 100", "#12 Köf", "IC 2000"), rows(list.get()));

        // reopen drops the caches first, so the name and members are read from storage.
        ActivityController<TrainFormActivity> form = reopen(TrainFormActivity.class, TrainFormActivity.trainIdExtra, 3);
        assertEquals("IC 2000", text(form.get(), R.id.c_form_loco_editText_name));
        assertEquals(List.of("#10 V 100"), rows(form.get()));
        form.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletComposesTrainOfTwoLocos() throws Exception {
        locos();
        ActivityController<LocoSettingsActivity> screen = openTablet();
        LocoSettingsActivity s = screen.get();
        // Type 0 adds a train. On the tablet the train form and the loco picker appear in the
        // settings screen's own panels.
        VehiclesTest.addTablet(s, 0);
        // the train in the form's place, the locos to pick in the functions' place
        ViewGroup form = s.findViewById(R.id.c_act_tablet_loco_settings_loco);
        ViewGroup picker = s.findViewById(R.id.c_act_tablet_loco_settings_functions);
        ListView locos = picker.findViewById(android.R.id.list);
        assertEquals(List.of("#3 BR 218", "#10 V 100", "#12 Köf"), names(locos));
        // Tapping row 0 twice picks BR 218 and then V 100, because the first pick takes BR 218 out
        // of the picker.
        tap(locos, 0);
        // a picked loco leaves the list of locos to pick
        assertEquals(List.of("#10 V 100", "#12 Köf"), names(locos));
        tap(locos, 0);
        ListView members = form.findViewById(android.R.id.list);
        assertEquals(List.of("#3 BR 218", "#10 V 100"), names(members));
        assertEquals(List.of("#12 Köf"), names(locos));
        // order with the train's edit button; then the first removed, and it is offered again
        form.findViewById(R.id.c_form_train_button_edit).performClick();
        drag(members, 1, 0);
        form.findViewById(R.id.c_form_train_button_edit).performClick();
        assertEquals(List.of("#10 V 100", "#3 BR 218"), names(members));
        removeMember(s, members, 1);
        assertEquals(List.of("#10 V 100"), names(members));
        // The removed BR 218 is offered again ahead of Köf.
        assertEquals(List.of("#3 BR 218", "#12 Köf"), names(locos));
        s.onBackPressed();
        screen.pause().stop().destroy();

        reopenApp();
        screen = openTablet();
        ListView all = screen.get().findViewById(android.R.id.list);
        // Row 3 is the train, listed after the three seeded locos.
        tap(all, 3);
        // The member list is looked up inside the form panel because the screen holds more than
        // one view with android.R.id.list.
        members = ((ViewGroup) screen.get().findViewById(R.id.c_act_tablet_loco_settings_loco)).findViewById(android.R.id.list);
        assertEquals(List.of("#10 V 100"), names(members));
        screen.pause().stop().destroy();
    }

    /** In order mode a tap on a member asks; OK takes it out of the train. */
    static void removeMember(Activity a, ListView members, int row) {
        // The cast takes the member list as a DragNDropListView, and isDragEnabled tells whether
        // order mode is on.
        boolean ordering = ((vivid.planet.roco.DragNDrop.DragNDropListView) members).isDragEnabled();
        if (!ordering) {
            // The phone form switches order mode through menu items, and the tablet screen through
            // the train's edit button.
            if (a instanceof TrainFormActivity) {
                shadowOf(a).clickMenuItem(R.id.c_omenu_loco_list_changeOrder);
            } else {
                a.findViewById(R.id.c_form_train_button_edit).performClick();
            }
        }
        tap(members, row);
        // In order mode the tap opens a confirm dialog, and its positive button removes the
        // member.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(50);
        // Order mode is left here in either case, even if the caller had it on before the call.
        if (a instanceof TrainFormActivity) {
            shadowOf(a).clickMenuItem(R.id.c_omenu_loco_list_saveOrder);
        } else {
            a.findViewById(R.id.c_form_train_button_edit).performClick();
        }
    }

    static List<String> names(ListView list) {
        java.util.ArrayList<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convertView inflates a fresh row for each position, so rows not
            // laid out on screen are read too.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((android.widget.TextView) row.findViewById(R.id.c_menu_loco_listitem_name)).getText().toString());
        }
        return names;
    }
}
