package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.lang.reflect.Field;
import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import vivid.planet.roco.activities.phone.ControlPanelFragmentActivity;
import vivid.planet.roco.activities.phone.ControlsFragmentActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.tablets.ControlPanelTablet;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.views.ZoomableControlView;

/** Control panes in view mode: switching turnouts and routes on the central and showing its states. */
public class ControlsTest extends AppTestBase {

    GlobalData data;
    TurnoutComplex turnout5;
    TurnoutComplex turnout6;

    /**
     * A layout as the pane editor stores it: pane 1 with two simple turnouts (numbers 5 and 6), a
     * route setting both to "curve" (the first link waits a second) and a response module (3,
     * input 2); pane 2 with turnout 9.
     */
    void layout() {
        data = GlobalData.getInstance(RuntimeEnvironment.getApplication());
        data.loadStations(true);
        ControlPane pane = new ControlPane();
        data.saveStation(pane, false);
        turnout5 = complex(data, pane, "5");
        turnout6 = complex(data, pane, "6");
        TurnoutRoute route = new TurnoutRoute();
        route.setLayer(pane.getRowId());
        route.setLabel("Einfahrt");
        data.saveSwitchDefault(route);
        TurnoutRouteToComplex first = new TurnoutRouteToComplex(route.getKind(), 0, turnout5.getKind(), 1);
        first.setComplex(turnout5);
        first.setTime(1000);
        TurnoutRouteToComplex second = new TurnoutRouteToComplex(route.getKind(), 1, turnout6.getKind(), 1);
        second.setComplex(turnout6);
        Vector links = new Vector();
        links.add(first);
        links.add(second);
        data.saveSwitchEntries(links);
        ResponseModule module = new ResponseModule();
        module.setLayer(pane.getRowId());
        module.setAddress(3);
        module.setInput(2);
        data.saveTurnout(module, false);
        ControlPane pane2 = new ControlPane();
        data.saveStation(pane2, false);
        complex(data, pane2, "9");
    }

    /** A simple turnout (type 1) at the given number with its type's states. */
    static TurnoutComplex complex(GlobalData data, ControlPane pane, String number) {
        TurnoutComplex complex = new TurnoutComplex();
        complex.setLayer(pane.getRowId());
        complex.setType(1);
        Turnout turnout = new Turnout(number, 0);
        turnout.setStates((Hashtable) data.getAccessoryType(1).names.get(0));
        complex.setRoutes(new Turnout[]{turnout});
        data.saveSignal(complex, false);
        data.saveAspects(complex.getRoutes());
        return complex;
    }

    static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 2, 2, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** A finger on the control for a moment, as a user switches it. */
    static void tap(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        idleFor(600);
        touch(v, MotionEvent.ACTION_UP);
    }

    /** The image resource the control draws. */
    static int shown(ZoomableControlView v) {
        try {
            Field raw = ZoomableControlView.class.getDeclaredField("rawBitmap");
            raw.setAccessible(true);
            Bitmap bitmap = (Bitmap) raw.get(v);
            return bitmap == null ? 0 : shadowOf(bitmap).getCreatedFromResId();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The control of the shown page whose label starts so (idles until it is there). */
    static ZoomableControlView control(View screen, int flipperId, String label) {
        ZoomableControlView[] found = new ZoomableControlView[1];
        idleUntil("control " + label, () -> {
            ViewFlipper flipper = (ViewFlipper) screen.findViewById(flipperId);
            ViewGroup controls = (ViewGroup) flipper.getCurrentView().findViewById(R.id.c_view_controlpane_controls);
            for (int i = 0; i < controls.getChildCount(); i++) {
                View v = controls.getChildAt(i);
                if (v instanceof ZoomableControlView && ((ZoomableControlView) v).getModel().getLabel().startsWith(label)) {
                    found[0] = (ZoomableControlView) v;
                    return true;
                }
            }
            return false;
        }, 5000);
        return found[0];
    }

    /** The turnouts the central has switched: 0-based wire address to position. */
    static JSONObject turnouts() {
        return CentralStandIn.state().optJSONObject("turnouts");
    }

    /** From the start: the main menu's control panel, then its switch to the controls. */
    static ActivityController<ControlsFragmentActivity> openControls() {
        RocoMainFragmentActivity main = Robolectric.buildActivity(RocoMainFragmentActivity.class).setup().get();
        main.findViewById(R.id.c_menu_main_btn_controlpanel).performClick();
        ActivityController<ControlPanelFragmentActivity> panel = Robolectric.buildActivity(
                ControlPanelFragmentActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        panel.get().findViewById(R.id.c_panel_loco_control_imageview_changetocontrols).performClick();
        Intent next = shadowOf(panel.get()).getNextStartedActivity();
        assertEquals(ControlsFragmentActivity.class.getName(), next.getComponent().getClassName());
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
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);

        tap(five);
        idleUntil("turnout 5 switched", () -> turnouts().optInt("4", -1) == 1, 3000);
        idleUntil("turnout 5 shown curved", () -> shown(five) == turnout5.getValueAt(1), 3000);

        // another client switches it back: the central's turnout info is drawn
        CentralStandIn.set("turnout", 4, "position", 0);
        idleUntil("turnout 5 shown straight", () -> shown(five) == turnout5.getValueAt(0), 3000);
        controls.pause().stop().destroy();
    }

    @Test
    public void routeSwitchesItsTurnoutsInOrder() throws Exception {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        layout();
        ActivityController<ControlsFragmentActivity> controls = Robolectric.buildActivity(ControlsFragmentActivity.class).setup();
        View screen = controls.get().getWindow().getDecorView();
        ZoomableControlView route = control(screen, R.id.c_panel_controls_flipper, "Einfahrt");
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);
        assertEquals(R.drawable.route_off, shown(route));

        touch(route, MotionEvent.ACTION_DOWN);
        // the first link is switched at once, the second after the first link's second
        assertEquals(1, turnouts().optInt("4", -1));
        assertFalse(turnouts().has("5"));
        touch(route, MotionEvent.ACTION_UP);
        idleUntil("second turnout switched", () -> turnouts().optInt("5", -1) == 1, 4000);
        idleUntil("route shown set", () -> shown(route) == R.drawable.route_on, 3000);
        controls.pause().stop().destroy();
    }

    @Test
    public void responseModuleShowsTheCentralsOccupancy() throws Exception {
        CentralStandIn.use(RuntimeEnvironment.getApplication());
        layout();
        ActivityController<ControlsFragmentActivity> controls = Robolectric.buildActivity(ControlsFragmentActivity.class).setup();
        View screen = controls.get().getWindow().getDecorView();
        ZoomableControlView module = control(screen, R.id.c_panel_controls_flipper, "#3:2");
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);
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

        View page = screen.findViewById(R.id.c_view_controlpane_controls);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 100, 0));
        assertEquals("2", ((TextView) screen.findViewById(R.id.c_panel_controls_pagecounter)).getText().toString());
        ZoomableControlView nine = control(screen, R.id.c_panel_controls_flipper, "9");

        assertFalse(RocoCentral.getInstance(false).isConnected());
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
        bindEditorService();
        layout();
        ActivityController<RocoMainTabletFragmentActivity> main = Robolectric.buildActivity(RocoMainTabletFragmentActivity.class).setup();
        main.get().findViewById(R.id.c_act_tablet_main_fragment_start).performClick();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        main.pause().stop().destroy();
        ActivityController<ControlPanelTablet> panel = Robolectric.buildActivity(ControlPanelTablet.class, next).setup();
        View left = panel.get().findViewById(R.id.c_act_tablet_control_panel_left_placeholder);
        left.findViewById(R.id.c_panel_loco_control_imageview_changetocontrols).performClick();
        ZoomableControlView five = control(left, R.id.c_panel_controls_flipper, "5");
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);

        tap(five);
        idleUntil("turnout 5 switched", () -> turnouts().optInt("4", -1) == 1, 3000);
        idleUntil("turnout 5 shown curved", () -> shown(five) == turnout5.getValueAt(1), 3000);
        panel.pause().stop().destroy();
    }

    /** Robolectric binds no service by itself: the tablet screens get the editor service's binder. */
    static void bindEditorService() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectionService service = Robolectric.buildService(ConnectionService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ConnectionService.class),
                service.onBind(new Intent(app, ConnectionService.class)));
    }
}
