package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.ControlsFragmentActivity;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.views.ZoomableControlView;

/** Control panes in view mode: switching turnouts and routes on the central and showing its states. */
public class ControlsTest extends AppTestBase {

    /**
     * Set by layout() from the application's singleton, so it is only usable after layout() has
     * run.
     */
    GlobalData data;
    /**
     * Kept so the image checks can compare with the turnout's own state resources: getValueAt(0)
     * is the straight image and getValueAt(1) the curved one.
     */
    TurnoutComplex turnout5;

    /**
     * A layout as the pane editor stores it: pane 1 with a simple turnout (number 5) and a
     * response module (3, input 2); pane 2 with turnout 9. (Routes: ControlsEditTest.)
     */
    void layout() {
        data = GlobalData.getInstance(RuntimeEnvironment.getApplication());
        // The controls take pane.getRowId() as their layer, so the pane is saved before any of
        // them.
        ControlPane pane = storedPane(data);
        turnout5 = complex(data, pane, "5");
        // In view mode this module is labelled "#3:2" (address 3, input 2), which
        // responseModuleShowsTheCentralsOccupancy searches for.
        ResponseModule module = new ResponseModule();
        module.setLayer(pane.getRowId());
        module.setAddress(3);
        module.setInput(2);
        data.saveTurnout(module, false);
        // The second pane holds only turnout 9, so finding that control proves page 2 is the one
        // shown.
        ControlPane pane2 = new ControlPane();
        data.saveStation(pane2, false);
        complex(data, pane2, "9");
    }

    /** A new pane, stored after those the editor holds. */
    static ControlPane storedPane(GlobalData data) {
        data.loadStations(true);
        ControlPane pane = new ControlPane();
        data.saveStation(pane, false);
        return pane;
    }

    /** A simple turnout (type 1) at the given number with its type's states. */
    static TurnoutComplex complex(GlobalData data, ControlPane pane, String number) {
        TurnoutComplex complex = new TurnoutComplex();
        complex.setLayer(pane.getRowId());
        complex.setType(1);
        // One Turnout at offset 0 per complex. Its states are the first name table of accessory
        // type 1, the same type the complex is set to.
        Turnout turnout = new Turnout(number, 0);
        turnout.setStates((Hashtable) data.getAccessoryType(1).names.get(0));
        complex.setRoutes(new Turnout[]{turnout});
        // The complex is saved before the aspects of its routes.
        data.saveSignal(complex, false);
        data.saveAspects(complex.getRoutes());
        return complex;
    }

    /** A finger on the control for a moment, as a user switches it. */
    static void tap(View v) {
        // Both events land 2 px inside the view's corner. The 600 ms between them keep the finger
        // down like a real tap rather than an instant one.
        touch(v, MotionEvent.ACTION_DOWN, 2, 2);
        idleFor(600);
        touch(v, MotionEvent.ACTION_UP, 2, 2);
    }

    /** The image resource the control draws. */
    static int shown(ZoomableControlView v) {
        try {
            // rawBitmap is private, so it is read by reflection. A control that has not drawn yet
            // gives 0, which no drawable id equals.
            Field raw = ZoomableControlView.class.getDeclaredField("rawBitmap");
            raw.setAccessible(true);
            Bitmap bitmap = (Bitmap) raw.get(v);
            // Robolectric's bitmap shadow keeps the resource id the bitmap was decoded from, so
            // the result compares directly with R.drawable values.
            return bitmap == null ? 0 : shadowOf(bitmap).getCreatedFromResId();
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test as an assertion instead of forcing a checked
            // exception on every caller.
            throw new AssertionError(e);
        }
    }

    /** The control of the shown page whose label starts so (idles until it is there). */
    static ZoomableControlView control(View screen, int flipperId, String label) {
        // One-element array, because the lambda cannot assign a local; the match is passed out
        // through it.
        ZoomableControlView[] found = new ZoomableControlView[1];
        idleUntil("control " + label, () -> {
            ViewFlipper flipper = (ViewFlipper) screen.findViewById(flipperId);
            // Only the flipper's current page is searched, so a control on another page is not
            // found until that page is shown.
            ViewGroup controls = (ViewGroup) flipper.getCurrentView().findViewById(R.id.c_view_controlpane_controls);
            for (int i = 0; i < controls.getChildCount(); i++) {
                View v = controls.getChildAt(i);
                // Prefix match, first child wins: the label "5" would also accept a control
                // labelled "50".
                if (v instanceof ZoomableControlView && ((ZoomableControlView) v).getModel().getLabel().startsWith(label)) {
                    found[0] = (ZoomableControlView) v;
                    return true;
                }
            }
            // Not there yet: idleUntil gets false and asks again within its 5000 ms.
            return false;
        }, 5000);
        return found[0];
    }

    /** The turnouts the central has switched: 0-based wire address to position. */
    static JSONObject turnouts() {
        // Turnout number 5 appears here under the key "4".
        return CentralStandIn.state().optJSONObject("turnouts");
    }

    /** From the start: the main menu's control panel, then its switch to the controls. */
    static ActivityController<ControlsFragmentActivity> openControls() {
        ActivityController<ControlPanelFragmentActivity> panel = DriveTest.openPhonePanel();
        // The switch starts the controls activity by intent. Its class is checked before the same
        // intent builds the activity.
        panel.get().findViewById(R.id.c_panel_loco_control_imageview_changetocontrols).performClick();
        Intent next = shadowOf(panel.get()).getNextStartedActivity();
        assertEquals(ControlsFragmentActivity.class.getName(), next.getComponent().getClassName());
        // The panel is torn down before the controls are built, so only one of them is live.
        panel.pause().stop().destroy();
        return Robolectric.buildActivity(ControlsFragmentActivity.class, next).setup();
    }

    @Test
    public void phoneTurnoutTapSwitchesOnTheCentralAndShowsItsState() throws Exception {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        layout();
        ActivityController<ControlsFragmentActivity> controls = openControls();
        View screen = controls.get().getWindow().getDecorView();
        ZoomableControlView five = control(screen, R.id.c_panel_controls_flipper, "5");
        // Waits up to 8 s for the connection before tapping, so the command goes to the central
        // rather than only echoing locally.
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);

        tap(five);
        // Key "4" is turnout 5. One tap from straight must leave position 1 at the central.
        idleUntil("turnout 5 switched", () -> turnouts().optInt("4", -1) == 1, 3000);
        idleUntil("turnout 5 shown curved", () -> shown(five) == turnout5.getValueAt(1), 3000);

        // another client switches it back: the central's turnout info is drawn
        CentralStandIn.set("turnout", 4, "position", 0);
        // The drawn image follows the central's state, not the app's own last command.
        idleUntil("turnout 5 shown straight", () -> shown(five) == turnout5.getValueAt(0), 3000);
        controls.pause().stop().destroy();
    }

    @Test
    public void responseModuleShowsTheCentralsOccupancy() throws Exception {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        layout();
        // Built directly, without going through the control panel as the phone turnout test does.
        ActivityController<ControlsFragmentActivity> controls = Robolectric.buildActivity(ControlsFragmentActivity.class).setup();
        View screen = controls.get().getWindow().getDecorView();
        ZoomableControlView module = control(screen, R.id.c_panel_controls_flipper, "#3:2");
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);
        // Before any feedback the module is free and draws the off image.
        assertEquals(R.drawable.response_module_off, shown(module));

        CentralStandIn.set("feedback", 3, "input", 2, "occupied", true);
        idleUntil("occupied", () -> shown(module) == R.drawable.response_module_on, 3000);
        CentralStandIn.set("feedback", 3, "input", 2, "occupied", false);
        idleUntil("free", () -> shown(module) == R.drawable.response_module_off, 3000);
        controls.pause().stop().destroy();
    }

    @Test
    public void pagesSwitchOnAFlingAndWithoutTheCentralTheLocalEchoIsShown() throws Exception {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        CentralStandIn.silent(true);
        layout();
        ActivityController<ControlsFragmentActivity> controls = Robolectric.buildActivity(ControlsFragmentActivity.class).setup();
        View screen = controls.get().getWindow().getDecorView();
        control(screen, R.id.c_panel_controls_flipper, "5");

        swipe(screen.findViewById(R.id.c_view_controlpane_controls), 300, 100, 10, 100);
        // The page counter counts from 1, so "2" means the swipe moved one page on.
        assertEquals("2", ((TextView) screen.findViewById(R.id.c_panel_controls_pagecounter)).getText().toString());
        // Turnout 9 lives only on pane 2, so finding it confirms the flipper now shows that page.
        ZoomableControlView nine = control(screen, R.id.c_panel_controls_flipper, "9");

        assertFalse(RocoCentral.getInstance(false).isConnected());
        // The image before the tap; the echo only has to differ from it.
        int straight = shown(nine);
        tap(nine);
        idleUntil("echo shown", () -> shown(nine) != straight, 3000);
        CentralStandIn.silent(false);
        assertEquals(0, turnouts().length());
        controls.pause().stop().destroy();
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletSlotSwitchesATurnout() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CentralStandIn.use(app);
        // Bound before the tablet activities start, as openTabletPanel also does.
        bindEditorService();
        layout();
        ActivityController<RocoMainTabletFragmentActivity> main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class).setup();
        // The start button opens ControlPanelTablet by intent; the main activity is destroyed
        // before that one is built.
        main.get().findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        ActivityController<ControlPanelTablet> panel = Robolectric.buildActivity(ControlPanelTablet.class, next).setup();
        View left = panel.get().findViewById(R.id.c_act_tablet_control_panel_left_placeholder);
        // The left slot's switch replaces its loco panel with the controls, which are then
        // searched within that slot only.
        left.findViewById(R.id.c_panel_loco_control_imageview_changetocontrols).performClick();
        ZoomableControlView five = control(left, R.id.c_panel_controls_flipper, "5");
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);

        tap(five);
        // The same check as on the phone: key "4" is turnout 5, and position 1 is curved.
        idleUntil("turnout 5 switched", () -> turnouts().optInt("4", -1) == 1, 3000);
        idleUntil("turnout 5 shown curved", () -> shown(five) == turnout5.getValueAt(1), 3000);
        panel.pause().stop().destroy();
    }
}
