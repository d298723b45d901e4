package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.RailobjectListFragmentActivity;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.LocoSpeed;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.views.FunctionView;
import vivid.planet.roco.views.LocoDirectionView;
import vivid.planet.roco.views.Speedbar;

/**
 * Driving: a vehicle picked on the phone's or the tablet's loco panel is driven through the
 * speed bar, the direction view and the function buttons; the commands reach the central's
 * stand-in, and the central's loco info (also from another client) moves the panel.
 */
public class DriveTest extends AppTestBase {

    /**
     * Set in standIn() before each test and shared by the instance helpers.
     */
    GlobalData data;

    @Before
    public void standIn() {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        data = GlobalData.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void phoneDrivesTwoLocosOneAfterTheOther() throws Exception {
        // A gets F0 with the light icon. B is only there as the second stored loco.
        Loco a = loco("A", 3, 200);
        light(a);
        loco("B", 5, 160);
        ActivityController<ControlPanelFragmentActivity> panel = openPhonePanel();
        Activity p = panel.get();
        // The panel opens on the first stored loco, shown as "#address name".
        assertEquals("#3 A", description(p));

        tapSpeed(p, 0.5);
        // Half the bar's height gives step 63 of the 126 speed steps, going forward by default.
        idleUntil("speed 63 of 126 at the central", () -> locoState(3).optInt("speed") == 63, 5000);
        assertTrue(locoState(3).getBoolean("forward"));
        // Lifting a finger on the direction view flips the direction, here to backward.
        touch(direction(p), MotionEvent.ACTION_UP, 2, 2);
        idleUntil("backward at the central", () -> !locoState(3).optBoolean("forward", true), 5000);
        // Function view 1 is slot 0, so this switches F0, which the central then lists as [0].
        p.findViewById(R.id.c_form_functions_functionView_1).performClick();
        idleUntil("F0 on at the central", () -> String.valueOf(locoState(3).optJSONArray("functions")).equals("[0]"), 5000);
        idleFor(500);
        assertFalse("the central's answer keeps the direction", direction(p).isForward());
        // After the central's answer the direction stays backward, and F0's icon state is 0; the
        // other client's F0 off below makes it 1.
        assertEquals(0, f0(p).getFunction().getIconState());

        // another client sets full speed forward and F0 off
        CentralStandIn.set("loco", 3, "speed", 126, "forward", true, "functions", new JSONObject().put("0", false));
        // Speed 126 is the top step, which the bar shows as A's maximum, 200 km/h.
        idleUntil("the panel follows the central", () -> "200 km/h".equals(speedText(p)) && direction(p).isForward()
                && f0(p).getFunction().getIconState() == 1, 5000);

        // the big loco list picks B, a 28-step loco at the central, which is then driven; the
        // stop button stops it
        CentralStandIn.set("loco", 5, "steps", 28);
        // Entry 1 of the big list is B, the second loco stored.
        pickInBigList(p, 1);
        idleUntil("B chosen and asked for", () -> "#5 B".equals(description(p)) && subscribed(5), 5000);
        idleFor(500);
        tapSpeed(p, 0.5);
        // With 28 steps at the central, half the bar gives step 14 instead of 63.
        idleUntil("B runs at the central", () -> locoState(5).optInt("speed") == 14, 5000);
        assertEquals(28, locoState(5).getInt("steps"));
        // A still runs at the 126 the other client set.
        assertEquals(126, locoState(3).getInt("speed"));
        // a quick slide up to the top: the speed where the finger lifts is sent too
        Speedbar bar = p.findViewById(R.id.c_panel_loco_control_speedbar_speed);
        // Down at the middle, then up at y 0 with no move in between: only the lift carries the
        // top position, which must send step 28.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, bar.getHeight() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 0);
        idleUntil("B at full speed", () -> locoState(5).optInt("speed") == 28, 5000);
        p.findViewById(R.id.c_panel_loco_control_button_speed_stop).performClick();
        idleUntil("B stops", () -> locoState(5).optInt("speed", -1) == 0, 5000);

        // back leaves the panel; the next start shows B again
        p.onBackPressed();
        // The panel is destroyed before openPhonePanel builds a new one through the main menu.
        panel.pause().stop().destroy();
        panel = openPhonePanel();
        // The last driven loco is restored when the panel starts again.
        assertEquals("#5 B", description(panel.get()));
        panel.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletDrivesOneLocoInEachSlot() throws Exception {
        loco("A", 3, 200);
        loco("B", 5, 160);
        ActivityController<ControlPanelTablet> tablet = openTabletPanel();
        View left = tablet.get().findViewById(R.id.c_act_tablet_control_panel_left_placeholder);
        View right = tablet.get().findViewById(R.id.c_act_tablet_control_panel_right_placeholder);
        assertEquals("#3 A", description(left));

        // Each slot drives its own loco: this tap moves only address 3.
        tapSpeed(left, 0.5);
        idleUntil("A runs at the central", () -> locoState(3).optInt("speed") == 63, 5000);
        pickInBigList(right, 1);
        // Entry 1 of the right slot's big list is B.
        idleUntil("B chosen on the right", () -> "#5 B".equals(description(right)), 5000);
        View statusBar = tablet.get().findViewById(R.id.c_act_tablet_control_panel_statusbar);
        assertEquals("the status bar stays after the big list closes", View.VISIBLE, statusBar.getVisibility());
        tapSpeed(right, 0.5);
        idleUntil("B runs at the central", () -> locoState(5).optInt("speed") == 63, 5000);
        // A keeps its step 63 after B started.
        assertEquals(63, locoState(3).getInt("speed"));

        // another client stops B: only the right panel follows
        CentralStandIn.set("loco", 5, "speed", 0);
        idleUntil("the right panel shows B stopped", () -> "0 km/h".equals(speedText(right)), 5000);
        // A runs at step 63 of 126 with a maximum of 200 km/h, which the bar shows as 100 km/h.
        assertEquals("100 km/h", speedText(left));

        // back leaves; the next start has each slot's loco again
        tablet.get().onBackPressed();
        tablet.pause().stop().destroy();
        tablet = openTabletPanel();
        // Each slot's loco is restored separately after the restart.
        assertEquals("#3 A", description(tablet.get().findViewById(R.id.c_act_tablet_control_panel_left_placeholder)));
        assertEquals("#5 B", description(tablet.get().findViewById(R.id.c_act_tablet_control_panel_right_placeholder)));
        tablet.pause().stop().destroy();
    }

    @Test
    public void smallListAndFlingChooseTheNeighbour() throws Exception {
        Loco a = loco("A", 3, 200);
        Loco b = loco("B", 5, 160);
        Loco c = loco("C", 6, 120);
        ActivityController<ControlPanelFragmentActivity> panel = openPhonePanel();
        Activity p = panel.get();
        ViewGroup small = p.findViewById(R.id.c_view_loco_list_small_linearLayout_items);
        // Child 1 of the small list is B, the second stored loco.
        small.getChildAt(1).performClick();
        idleUntil("B chosen", () -> "#5 B".equals(description(p)), 5000);
        // a fling changes nothing until the wipe setting allows it
        fling(p, 1000);
        // Before the wipe setting is changed, the fling leaves B in place.
        assertEquals("#5 B", description(p));
        data.setWipeSetting(GlobalData.OPTION_0);
        fling(p, 1000);
        // A positive distance is a right fling, which moves back one loco.
        idleUntil("a right fling goes back to A", () -> "#3 A".equals(description(p)), 5000);
        fling(p, -1000);
        idleUntil("a left fling goes on to B", () -> "#5 B".equals(description(p)), 5000);
        panel.pause().stop().destroy();

        // in a train's own list, a left fling goes to the next member, not to the last; its
        // locos have no speed table yet, which the panel tells
        RailObjectRoute train = train("ABC", a, b, c);
        // With the train's id stored under locoStateKey, the panel opens on the train.
        data.saveSetting(ControlPanelFragmentActivity.locoStateKey, String.valueOf(train.getId()));
        panel = openPhonePanel();
        Activity q = panel.get();
        // Members without traction tables make the panel show the error_traction toast on opening.
        assertEquals(q.getString(R.string.error_traction), ShadowToast.getTextOfLatestToast());
        // The train shows its first member, A.
        assertEquals("#3 A", description(q));
        fling(q, -1000);
        // Inside the train a left fling moves from A to B, the next member.
        idleUntil("the second member", () -> "#5 B".equals(description(q)), 5000);
        fling(q, 1000);
        idleUntil("back to the first member", () -> "#3 A".equals(description(q)), 5000);
        panel.pause().stop().destroy();
    }

    @Test
    public void trainDrivesItsMembers() throws Exception {
        Loco a = loco("A", 3, 200);
        // A is measured at 10.0 for step 10 and 2.0 for step 100, and B at 8.0 and 1.5, so the
        // same speed maps to different steps.
        traction(a, 10.0, 2.0);
        Loco b = loco("B", 5, 200);
        traction(b, 8.0, 1.5);
        // B is coupled the other way round
        b.setOrientation(1);
        // The orientation is stored before the train is built from the locos.
        data.updateTrain(b);
        RailObjectRoute train = train("AB", a, b);
        data.saveSetting(ControlPanelFragmentActivity.locoStateKey, String.valueOf(train.getId()));
        ActivityController<ControlPanelFragmentActivity> panel = openPhonePanel();
        Activity p = panel.get();

        tapSpeed(p, 0.5);
        // the same speed for both: B's table gives step 48 where A's gives 63
        idleUntil("both run", () -> locoState(3).optInt("speed") == 63 && locoState(5).optInt("speed") == 48, 5000);
        assertTrue(locoState(3).getBoolean("forward"));
        // Because of B's orientation 1, it runs opposite to A at the central.
        assertFalse(locoState(5).getBoolean("forward"));
        idleFor(500);
        // The central's answers must not flip the panel's direction.
        assertTrue("the central's answer keeps the direction", direction(p).isForward());

        touch(direction(p), MotionEvent.ACTION_UP, 2, 2);
        // One toggle turns both members, each to its own side.
        idleUntil("both turn", () -> !locoState(3).optBoolean("forward") && locoState(5).optBoolean("forward"), 5000);
        idleFor(500);
        assertFalse(direction(p).isForward());
        panel.pause().stop().destroy();
    }

    @Test
    public void demoLocoDrivesAtTheAddressSetInTheBigList() throws Exception {
        // The demo loco is at address 3 under the name DemoLok.
        data.loadDemoLoco();
        ActivityController<ControlPanelFragmentActivity> panel = openPhonePanel();
        Activity p = panel.get();
        assertEquals("#3 DemoLok", description(p));
        tapSpeed(p, 0.5);
        idleUntil("address 3 runs", () -> locoState(3).optInt("speed") > 0, 5000);

        showBigList(p);
        // The increase button on entry 0 raises the demo loco's address from 3 to 4; back then
        // closes the list.
        bigList(p, 0).findViewById(R.id.c_view_loco_button_increase).performClick();
        p.onBackPressed();
        idleUntil("the panel names address 4", () -> "#4 DemoLok".equals(description(p)), 5000);
        tapSpeed(p, 0.5);
        idleUntil("address 4 runs", () -> locoState(4).optInt("speed") > 0, 5000);
        panel.pause().stop().destroy();
    }

    @Test
    public void dispatchShowsTheCentralsAnswer() throws Exception {
        loco("A", 3, 200);
        loco("B", 5, 160);
        CentralStandIn.set("loco", 5, "busy", true);
        ActivityController<ControlPanelFragmentActivity> panel = openPhonePanel();
        Activity p = panel.get();
        View dispatch = p.findViewById(R.id.c_view_statusbar_btn_dispatch);
        // The dispatch button is hidden until the big list is open.
        assertEquals(View.GONE, dispatch.getVisibility());

        showBigList(p);
        assertEquals(View.VISIBLE, dispatch.getVisibility());
        // Dispatch mode first, then the entry: the tapped loco, A, is offered to the central.
        dispatch.performClick();
        bigList(p, 0).performClick();
        idleUntil("the central's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals("Die Lok #3 kann jetzt am LocoNet-Handregler \u00fcbernommen werden.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertTrue(CentralStandIn.state().getJSONObject("slots").getInt("3") > 0);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        // reset() clears the latest dialog, so the next wait can only end on a new one.
        ShadowAlertDialog.reset();

        // a loco the central holds for another controller is refused
        showBigList(p);
        dispatch.performClick();
        bigList(p, 1).performClick();
        idleUntil("the refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        assertEquals("Dispatch von Lok #5 wurde abgelehnt. Ist die Lok bereits unter Kontrolle?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        panel.pause().stop().destroy();
    }

    @Test
    public void decoderModeIsReadAndSetFromTheVehicleForm() throws Exception {
        loco("A", 7, 200);
        // Mode 1 (MM) at the central, so the form must start out showing MM.
        CentralStandIn.set("loco", 7, "mode", 1);
        ActivityController<RailobjectListFragmentActivity> list = Robolectric.buildActivity(RailobjectListFragmentActivity.class).setup();
        idleFor(300);
        ListView rows = list.get().findViewById(android.R.id.list);
        // Row 0 is A. The form is started for a result, and the peeked intent builds it.
        rows.performItemClick(rows.getChildAt(0), 0, rows.getItemIdAtPosition(0));
        Intent next = shadowOf(list.get()).peekNextStartedActivityForResult().intent;
        ActivityController<RailobjectFragmentActivity> form = Robolectric.buildActivity(RailobjectFragmentActivity.class, next).setup();
        Button dcc = form.get().findViewById(R.id.c_form_loco_toggleButton_decoder_dcc);
        Button mm = form.get().findViewById(R.id.c_form_loco_toggleButton_decoder_motorola);
        // the chosen button of the pair is the one shown disabled
        idleUntil("MM read from the central", () -> !mm.isEnabled() && dcc.isEnabled(), 5000);
        // the form asks on its start and again on the connection: no answer may come after the click
        finish("NetworkUtilsCallForThread");
        CentralStandIn.state();
        idleFor(200);

        dcc.performClick();
        // Mode 0 is DCC at the central; after the click DCC is the disabled, chosen button.
        idleUntil("DCC set on the central", () -> locoState(7).optInt("mode", -1) == 0, 5000);
        assertFalse(dcc.isEnabled());
        mm.performClick();
        idleUntil("MM set on the central", () -> locoState(7).optInt("mode", -1) == 1, 5000);
        form.pause().stop().destroy();
        list.pause().stop().destroy();
    }

    // ---- helpers ----

    Loco loco(String name, int address, int maxSpeed) {
        // Inserted at once, so getId() is set for the functions, traction tables and trains built
        // on this loco.
        Loco loco = new Loco();
        loco.setName(name);
        loco.setAddress(new EncodedValue(String.valueOf(address)));
        loco.setMaxSpeed(new SpeedValue(String.valueOf(maxSpeed)));
        // km/h display, so speedText gives values such as "100 km/h".
        loco.setSpeedDisplay(SpeedValue.UNIT_KMH);
        data.insertTrain(loco);
        return loco;
    }

    void light(Loco loco) {
        // Slot 0 of this loco, mapped to F0 with the lights icon.
        Shortcut f0 = new Shortcut(0, loco);
        f0.setShortcut("Light");
        f0.setIcon(data.getFunctionByName("lights"));
        f0.setFunction(new FunctionKey(0));
        data.insertFunction(f0);
    }

    /** Two measured times (step 10 and 100), as the traction form stores them. */
    void traction(Loco loco, double step10, double step100) {
        // A new LocoSpeed for each measurement, each saved as its own item.
        LocoSpeed s = new LocoSpeed(loco.getId());
        s.setSpeedStep(10);
        s.setTime(step10);
        data.saveZ21Item(s);
        s = new LocoSpeed(loco.getId());
        s.setSpeedStep(100);
        s.setTime(step100);
        data.saveZ21Item(s);
    }

    RailObjectRoute train(String name, Loco... members) {
        RailObjectRoute train = new RailObjectRoute();
        train.setName(name);
        Vector<Integer> ids = new Vector<>();
        for (Loco member : members) {
            // Member ids in argument order; the panel shows the first one when the train is
            // opened.
            ids.add(member.getId());
        }
        train.setRailObjectIds(ids);
        data.insertTrain(train);
        return train;
    }

    static ActivityController<ControlPanelFragmentActivity> openPhonePanel() {
        RocoMainFragmentActivity main = Robolectric.buildActivity(RocoMainFragmentActivity.class).setup().get();
        // The menu button only starts the panel by intent; the intent's class is checked before
        // the panel is built from it.
        main.findViewById(R.id.c_menu_main_btn_controlpanel).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ControlPanelFragmentActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ControlPanelFragmentActivity> panel = Robolectric.buildActivity(ControlPanelFragmentActivity.class, next).setup();
        // Up to 8 s for the connection, then 500 ms more idle before a test touches anything.
        idleUntil("the panel is connected", () -> RocoCentral.getInstance(false).isConnected(), 8000);
        idleFor(500);
        return panel;
    }

    static ActivityController<ControlPanelTablet> openTabletPanel() {
        // Bound before the tablet's main activity is built, as tabletSlotSwitchesATurnout also
        // does.
        bindEditorService();
        RocoMainTabletFragmentActivity main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class).setup().get();
        main.findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ControlPanelTablet.class.getName(), next.getComponent().getClassName());
        ActivityController<ControlPanelTablet> tablet = Robolectric.buildActivity(ControlPanelTablet.class, next).setup();
        idleUntil("the panel is connected", () -> RocoCentral.getInstance(false).isConnected(), 8000);
        idleFor(500);
        return tablet;
    }

    static JSONObject locoState(int address) {
        // Locos are keyed by address as a string.
        JSONObject loco = CentralStandIn.state().optJSONObject("locos").optJSONObject(String.valueOf(address));
        return loco == null ? new JSONObject() : loco;
    }

    /** Whether the app asked the central for this loco's info (and so hears of its changes). */
    static boolean subscribed(int address) {
        JSONObject clients = CentralStandIn.state().optJSONObject("clients");
        JSONObject app = clients.optJSONObject(clients.keys().next());
        // The word bounds keep 5 from matching 15 or 50: "[3,5]" matches, while "[15]" does not.
        return app != null && app.optJSONArray("locos").toString().matches(".*\\b" + address + "\\b.*");
    }

    /** A tap on the speed bar at the given part of its height. */
    static void tapSpeed(View panel, double part) {
        Speedbar bar = panel.findViewById(R.id.c_panel_loco_control_speedbar_speed);
        // y counts from the top, so on a 400 px bar part 0.5 gives y 200 and part 1 gives y 0, the
        // top.
        float y = (float) (bar.getHeight() * (1 - part));
        // Down and up at one point with no move between: a tap, not a drag.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, y);
    }

    static void tapSpeed(Activity panel, double part) {
        tapSpeed(panel.getWindow().getDecorView(), part);
    }

    /** A quick horizontal swipe over the direction view (positive: to the right). */
    static void fling(Activity panel, float distance) {
        View view = direction(panel);
        long down = SystemClock.uptimeMillis();
        // The start keeps x at 20 or more: +1000 runs from 20 to 1020, -1000 from 1020 to 20.
        float x = distance > 0 ? 20 : 20 - distance;
        for (int i = 0; i <= 3; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Four events 10 ms apart (down, two moves, up) at y 5, so 1000 px pass in 30 ms.
            MotionEvent e = MotionEvent.obtain(down, down + 10 * i, action, x + distance * i / 3, 5, 0);
            view.dispatchTouchEvent(e);
            // MotionEvent.obtain takes events from a pool, so each one is recycled after dispatch.
            e.recycle();
        }
        idleFor(300);
    }

    /** A drag up from the shower opens the big loco list. */
    static void showBigList(View panel) {
        View shower = panel.findViewById(R.id.c_panel_loco_control_big_loco_list_shower);
        // From y 20 to y 2 on the shower, an upward drag.
        touch(shower, MotionEvent.ACTION_DOWN, 5, 20);
        touch(shower, MotionEvent.ACTION_UP, 5, 2);
        // Waits until the list holds its first entry.
        idleUntil("the big list", () -> bigList(panel, 0) != null, 5000);
    }

    static void showBigList(Activity panel) {
        showBigList(panel.getWindow().getDecorView());
    }

    static void pickInBigList(View panel, int index) {
        showBigList(panel);
        // The wanted entry can be filled later than entry 0.
        idleUntil("the big list's entry", () -> bigList(panel, index) != null, 5000);
        bigList(panel, index).performClick();
    }

    static void pickInBigList(Activity panel, int index) {
        pickInBigList(panel.getWindow().getDecorView(), index);
    }

    /** The big list's entry (two per row), or null while it is not filled. */
    static View bigList(View panel, int index) {
        ViewGroup table = panel.findViewById(R.id.c_panel_loco_control_biglocolist_locolist);
        // Two entries per row: index 1 is row 0, column 1, and index 2 is row 1, column 0.
        ViewGroup row = (ViewGroup) table.getChildAt(index / 2);
        // getChildAt gives null for a row not filled yet, which ends the waits in showBigList and
        // pickInBigList only once it exists.
        return row == null ? null : row.getChildAt(index % 2);
    }

    static View bigList(Activity panel, int index) {
        return bigList(panel.getWindow().getDecorView(), index);
    }

    static String description(View panel) {
        return ((TextView) panel.findViewById(R.id.c_panel_loco_control_textView_locoDescription)).getText().toString();
    }

    static String description(Activity panel) {
        return description(panel.getWindow().getDecorView());
    }

    static LocoDirectionView direction(Activity panel) {
        return panel.findViewById(R.id.c_panel_loco_control_locoDirectionView_direction);
    }

    static FunctionView f0(Activity panel) {
        return panel.findViewById(R.id.c_form_functions_functionView_1);
    }

    /** The text the speed bar draws. */
    static String speedText(View panel) {
        try {
            // speedText is private in Speedbar, so the drawn text is read by reflection.
            Field text = Speedbar.class.getDeclaredField("speedText");
            text.setAccessible(true);
            return (String) text.get(panel.findViewById(R.id.c_panel_loco_control_speedbar_speed));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String speedText(Activity panel) {
        return speedText(panel.getWindow().getDecorView());
    }
}
