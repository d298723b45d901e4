/*
 * Exercises the control pane editor on phone and tablet by clicking through its activities, forms
 * and dialogs under Robolectric, then checks both the views shown and what GlobalData stores.
 * Activities are built with start, which records each controller in screens so closeScreens can
 * destroy whatever a test leaves open. open follows the intent the previous screen started, and
 * back hands a form's result to the screen below before restarting it. Several tests seed panes
 * and turnout complexes through ControlsTest helpers, reopen the editor to check what was stored,
 * and read CentralStandIn.state to see what reached the central. Call order matters: add stops the
 * editor, so the next step must be open on the intent it started.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;
import vivid.planet.roco.activities.phone.ControlsEditFragmentActivity;
import vivid.planet.roco.activities.phone.ControlsFragmentActivity;
import vivid.planet.roco.activities.phone.RocoMainFragmentActivity;
import vivid.planet.roco.activities.phone.SettingsSelectionActivity;
import vivid.planet.roco.activities.phone.forms.ControlpaneNoteFragmentActivity;
import vivid.planet.roco.activities.phone.forms.ResponseModuleFragmentActivty;
import vivid.planet.roco.activities.phone.forms.SelectTurnoutComplexesFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TurnoutComplexFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TurnoutFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TurnoutRouteFragmentActivity;
import vivid.planet.roco.activities.tablets.ControlsEditTabletActivity;
import vivid.planet.roco.activities.tablets.RocoMainTabletFragmentActivity;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.views.ZoomableControlView;

/** Editing control panes: the editor, its forms, turnout decoder modes and the pane's picture. */
public class ControlsEditTest extends AppTestBase {

    /**
     * This is the shared application used for GlobalData and for string lookups.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through start is kept here in creation order, and closeScreens walks
     * the list after each test.
     */
    final List<ActivityController<?>> screens = new ArrayList<>();

    // Robolectric calls onItemSelected on every setSelection, a device only when the selection
    // changes (the turnout complex form sets its spinner from onItemSelected).
    @Before
    public void realSpinner() {
        realSpinnerSelection();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Screens the test already destroyed itself are skipped, so each screen is destroyed
            // only once.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible, so it is
        // ready for clicks.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** The screen the given one started last. */
    <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the queue, so each started screen can be
        // opened once. The assertion fails at once if a click started a different class than
        // expected.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Leaves a form with back and hands its result to the screen below, which comes back. */
    static void back(ActivityController<?> form, ActivityController<?> below) {
        // onBackPressed lets the form set its result and finish before the shadow reads the result
        // code and intent.
        form.get().onBackPressed();
        ShadowActivity shadow = shadowOf(form.get());
        // The request is only peeked here, so it stays queued unless it belongs to this form.
        ShadowActivity.IntentForResult request = shadowOf(below.get()).peekNextStartedActivityForResult();
        form.pause().stop().destroy();
        // A result is delivered only for a request aimed at this form's class. The request is
        // first taken off the queue so a later open sees the next one; a form started without a
        // result request gets nothing passed back.
        if (request != null && request.intent.getComponent().getClassName().equals(form.get().getClass().getName())) {
            shadowOf(below.get()).getNextStartedActivityForResult();
            shadowOf(below.get()).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        }
        // The screen below was stopped by add or by the caller, so it is restarted and resumed,
        // then idled so it can redraw with the result.
        below.restart().resume();
        idleFor(300);
    }

    /** The editor's add menu: 0 turnout complex, 1 route, 2 note, 3 response module. */
    static void add(ActivityController<ControlsEditFragmentActivity> editor, int which) {
        // After the entry is chosen, the editor is paused and stopped so a later back can restart
        // it the way it would be after starting a form.
        shadowOf(editor.get()).clickMenuItem(R.id.c_omenu_controls_edit_add);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        editor.pause().stop();
    }

    /** The address fields of a turnout complex form. */
    static List<EditText> addressFields(View form) {
        List<EditText> fields = new ArrayList<>();
        ViewGroup addresses = (ViewGroup) form.findViewById(R.id.c_form_turnout_complex_lnrlyt_addresses);
        // Only EditText children count, because the row can hold other views; index 0 is the first
        // address and index 1 the second, which a three-way complex has.
        for (int i = 0; i < addresses.getChildCount(); i++) {
            if (addresses.getChildAt(i) instanceof EditText) {
                fields.add((EditText) addresses.getChildAt(i));
            }
        }
        return fields;
    }

    /** The controls and notes of the shown pane. */
    static ViewGroup pane(Activity screen, int flipperId) {
        ViewFlipper flipper = (ViewFlipper) screen.findViewById(flipperId);
        // Only the flipper's current child is searched, so controls on other pages are not seen.
        return (ViewGroup) flipper.getCurrentView().findViewById(R.id.c_view_controlpane_controls);
    }

    static List<String> labels(ViewGroup pane) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < pane.getChildCount(); i++) {
            View v = pane.getChildAt(i);
            // Controls give their model's label and every other child is read as a TextView note.
            // Sorting makes the list independent of layout order; for example the response module
            // label "#3:2" sorts before "5".
            labels.add(v instanceof ZoomableControlView ? ((ZoomableControlView) v).getModel().getLabel() : ((TextView) v).getText().toString());
        }
        Collections.sort(labels);
        return labels;
    }

    static View dialog(FragmentActivity screen, String tag) {
        // The idle comes first so that a dialog fragment committed by a click exists; the window's
        // decor view is returned so the dialog's widgets can be searched.
        idleFor(100);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().getWindow().getDecorView();
    }

    static void closeDialog(FragmentActivity screen, String tag) {
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).getDialog().onBackPressed();
        idleFor(300);
    }

    /** Touches every control of the route selection pane once, which links its complex. */
    static void chooseAll(ViewGroup pane) {
        for (int i = 0; i < pane.getChildCount(); i++) {
            // A down and then an up at (2,2), inside the control, count as one tap per control.
            touch(pane.getChildAt(i), MotionEvent.ACTION_DOWN, 2, 2);
            touch(pane.getChildAt(i), MotionEvent.ACTION_UP, 2, 2);
        }
    }

    /** The tablet editor's add button, then the entry given (as add). */
    static void addOnTablet(Activity editor, int which) {
        // The add button raises the same list as the phone menu, and choosing an entry loads its
        // form into the editor rather than into a new activity.
        editor.findViewById(R.id.c_act_tablet_controls_edit_panel_add_control).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idleFor(300);
    }

    /** The tablet's route form named "Ausfahrt"; the pane's one complex chosen in the pane's place, then back. */
    static void routeOverAll(Activity editor, View form) {
        ((EditText) form.findViewById(R.id.c_form_turnout_route_edittext_name)).setText("Ausfahrt");
        // The choose button puts the complex selection pane in the pane's place inside the same
        // flipper; it must show exactly one complex before all are chosen, and back then returns
        // to the form.
        form.findViewById(R.id.c_form_turnout_route_button_choose_turnout_complexes).performClick();
        idleFor(300);
        ViewGroup complexes = pane(editor, R.id.c_panel_controls_flipper);
        idleUntil("complexes shown", () -> complexes.getChildCount() == 1, 5000);
        chooseAll(complexes);
        editor.onBackPressed();
        idleFor(300);
    }

    static EditText timeField(View linkRow) {
        // Returns the first EditText of the row, or null if there is none; in a route link row
        // that field holds the link's wait time.
        ViewGroup row = (ViewGroup) linkRow;
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof EditText) {
                return (EditText) row.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void phonePaneBuiltInTheEditorKeepsItsControlsAndSwitches() throws Exception {
        CentralStandIn.use(app);
        // The main screen, the settings menu and the editor are reached by clicks rather than
        // started directly, so the intents between them are checked as well.
        RocoMainFragmentActivity main = start(RocoMainFragmentActivity.class, null).get();
        main.findViewById(R.id.c_menu_main_btn_settings).performClick();
        SettingsSelectionActivity settings = open(main, SettingsSelectionActivity.class).get();
        settings.findViewById(R.id.c_menu_settings_btn_controls).performClick();
        ActivityController<ControlsEditFragmentActivity> editor = open(settings, ControlsEditFragmentActivity.class);

        // two turnouts, numbers 5 and 6
        for (String number : new String[] {"5", "6"}) {
            // Each add starts a new complex form with only its first address filled; back returns
            // the result so the editor shows the new control.
            add(editor, 0);
            ActivityController<TurnoutComplexFragmentActivity> complex = open(editor.get(), TurnoutComplexFragmentActivity.class);
            addressFields(complex.get().getWindow().getDecorView()).get(0).setText(number);
            back(complex, editor);
        }
        // a route over both, the first link waiting a second
        add(editor, 1);
        ActivityController<TurnoutRouteFragmentActivity> route = open(editor.get(), TurnoutRouteFragmentActivity.class);
        ((EditText) route.get().findViewById(R.id.c_form_turnout_route_edittext_name)).setText("Einfahrt");
        // The choose button starts the selection screen from the route form, so the route is
        // stopped and the selection screen opened from it.
        route.get().findViewById(R.id.c_form_turnout_route_button_choose_turnout_complexes).performClick();
        route.pause().stop();
        ActivityController<SelectTurnoutComplexesFragmentActivity> choose = open(route.get(), SelectTurnoutComplexesFragmentActivity.class);
        ViewGroup complexes = pane(choose.get(), R.id.c_panel_controls_flipper);
        idleUntil("complexes shown", () -> complexes.getChildCount() == 2, 5000);
        chooseAll(complexes);
        // The chosen complexes come back as the route form's result and appear as link rows in the
        // first child of the placeholder.
        back(choose, route);
        ViewGroup links = (ViewGroup) ((ViewGroup) route.get().findViewById(R.id.c_form_turnout_route_framelayout_placeholder)).getChildAt(0);
        assertEquals(2, links.getChildCount());
        // A wait of 1000 on the first link makes the route switch the second turnout only later,
        // which the view-mode check below depends on.
        timeField(links.getChildAt(0)).setText("1000");
        back(route, editor);
        // a note and a response module (3, input 2)
        add(editor, 2);
        ActivityController<ControlpaneNoteFragmentActivity> note = open(editor.get(), ControlpaneNoteFragmentActivity.class);
        ((EditText) note.get().findViewById(R.id.c_form_controlpane_note_edittext_text)).setText("Bahnhof");
        back(note, editor);
        add(editor, 3);
        ActivityController<ResponseModuleFragmentActivty> module = open(editor.get(), ResponseModuleFragmentActivty.class);
        ((EditText) module.get().findViewById(R.id.c_form_response_module_address)).setText("3");
        ((EditText) module.get().findViewById(R.id.c_form_response_module_input)).setText("2");
        back(module, editor);
        // The labels are sorted; the response module shows as "#address:input", so address 3 with
        // input 2 reads "#3:2".
        List<String> built = Arrays.asList("#3:2", "5", "6", "Bahnhof", "Einfahrt");
        idleUntil("pane shows the new controls", () -> labels(pane(editor.get(), R.id.c_controls_edit_flipper)).equals(built), 5000);
        // Back closes this editor, and it is destroyed so the next editor builds its views anew.
        editor.get().onBackPressed();
        editor.pause().stop().destroy();

        // reopened (read from the database), the pane keeps them
        ActivityController<ControlsEditFragmentActivity> again = start(ControlsEditFragmentActivity.class, null);
        idleUntil("reopened pane", () -> labels(pane(again.get(), R.id.c_controls_edit_flipper)).equals(built), 5000);
        again.get().onBackPressed();
        again.pause().stop().destroy();

        // in view mode the route shows the turnouts' states the central reports, and switches
        // both turnouts, one after the other, to the states they had when chosen (straight)
        ActivityController<ControlsFragmentActivity> controls = start(ControlsFragmentActivity.class, null);
        View screen = controls.get().getWindow().getDecorView();
        ZoomableControlView einfahrt = ControlsTest.control(screen, R.id.c_panel_controls_flipper, "Einfahrt");
        idleUntil("online", () -> RocoCentral.getInstance(false).isConnected(), 8000);
        // The central keys turnouts one below their address (5 is "4", 6 is "5"). Reporting
        // position 1 for "4" breaks the route, so its icon must turn to route_off.
        CentralStandIn.set("turnout", 4, "position", 1);
        idleUntil("route no longer set", () -> ControlsTest.shown(einfahrt) == R.drawable.route_off, 3000);
        // On touch down only the first turnout has been sent, set to 0. The second follows only
        // after the link's wait, which is why key "5" is still missing before the touch up.
        touch(einfahrt, MotionEvent.ACTION_DOWN, 2, 2);
        assertEquals(0, ControlsTest.turnouts().optInt("4", -1));
        assertFalse(ControlsTest.turnouts().has("5"));
        touch(einfahrt, MotionEvent.ACTION_UP, 2, 2);
        idleUntil("second turnout", () -> ControlsTest.turnouts().optInt("5", -1) == 0, 4000);
        idleUntil("route set", () -> ControlsTest.shown(einfahrt) == R.drawable.route_on, 3000);
    }

    @Test
    public void editorMovesResizesRotatesAndDeletesControlsAndNotes() throws Exception {
        CentralStandIn.use(app);
        GlobalData data = GlobalData.getInstance(app);
        // The stored pane is seeded with two complexes and two notes directly in GlobalData, so
        // the editor starts with four children.
        ControlPane stored = ControlsTest.storedPane(data);
        ControlsTest.complex(data, stored, "5");
        ControlsTest.complex(data, stored, "6");
        for (String text : new String[] {"Gleis 1", "Gleis 2"}) {
            ControlNote note = new ControlNote();
            note.setControlPaneId(stored.getRowId());
            note.setText(text);
            data.saveSection(note, false);
        }
        ActivityController<ControlsEditFragmentActivity> editor = start(ControlsEditFragmentActivity.class, null);
        ViewGroup pane = pane(editor.get(), R.id.c_controls_edit_flipper);
        idleUntil("pane shown", () -> pane.getChildCount() == 4, 5000);
        View five = ControlsTest.control(editor.get().getWindow().getDecorView(), R.id.c_controls_edit_flipper, "5");
        View six = ControlsTest.control(editor.get().getWindow().getDecorView(), R.id.c_controls_edit_flipper, "6");
        View gleis1 = null;
        View gleis2 = null;
        // The children whose TextView text reads Gleis 1 or Gleis 2 are taken as the two notes.
        for (int i = 0; i < pane.getChildCount(); i++) {
            if (pane.getChildAt(i) instanceof TextView) {
                String text = ((TextView) pane.getChildAt(i)).getText().toString();
                gleis1 = text.equals("Gleis 1") ? pane.getChildAt(i) : gleis1;
                gleis2 = text.equals("Gleis 2") ? pane.getChildAt(i) : gleis2;
            }
        }
        Sprite model = ((ZoomableControlView) five).getModel();
        // The width is kept from before the grow so the 1.1 factor can be checked after reopening.
        double width = model.getWidth();

        // a long press selects a control and shows the options: bigger, turned, moved
        assertTrue(five.performLongClick());
        assertEquals(View.VISIBLE, editor.get().findViewById(R.id.c_view_controlpane_options).getVisibility());
        editor.get().findViewById(R.id.c_view_controlpane_grow).performClick();
        editor.get().findViewById(R.id.c_view_controlpane_turn_right).performClick();
        idleFor(300); // laid out at its new size
        int[] at = new int[2];
        pane.getLocationOnScreen(at);
        // The swipe starts 5 pixels inside the pane's top left corner on screen and ends 95 to the
        // right and 145 lower, which must leave the control at a positive x and y.
        swipe(five, at[0] + 5, at[1] + 5, at[0] + 100, at[1] + 150);
        // a note gets a bigger text, another control and another note are deleted
        assertTrue(gleis1.performLongClick());
        editor.get().findViewById(R.id.c_view_controlpane_grow).performClick();
        assertTrue(six.performLongClick());
        editor.get().findViewById(R.id.c_view_controlpane_delete).performClick();
        assertTrue(gleis2.performLongClick());
        editor.get().findViewById(R.id.c_view_controlpane_delete).performClick();
        editor.get().onBackPressed();
        editor.pause().stop().destroy();

        ActivityController<ControlsEditFragmentActivity> again = start(ControlsEditFragmentActivity.class, null);
        // After reopening, only complex 5 and the note Gleis 1 remain.
        idleUntil("reopened pane", () -> labels(pane(again.get(), R.id.c_controls_edit_flipper)).equals(Arrays.asList("5", "Gleis 1")), 5000);
        ControlPane back = data.getStation(stored.getRowId());
        // With six deleted the pane holds a single sprite, so the first one from the iterator is
        // complex 5.
        Sprite moved = (Sprite) back.getSprites().iterator().next();
        // Growing scales the width by 1.1 (100 becomes about 110, within 0.5), and one right turn
        // sets the rotation to 5.
        assertEquals(width * 1.1, moved.getWidth(), 0.5);
        assertEquals(5f, moved.getRotation(), 0.01);
        assertTrue(moved.getX() > 0 && moved.getY() > 0);
        assertEquals(1, back.getPanes().size());
        ControlNote bigger = (ControlNote) back.getPanes().get(0);
        // The grown note's size is one above the default size of a new ControlNote.
        assertEquals(new ControlNote().getSize() + 1, bigger.getSize());
    }

    @Test
    public void complexFormRefusesAMissingAddressAndKeepsTheEnteredOnes() throws Exception {
        CentralStandIn.use(app);
        GlobalData data = GlobalData.getInstance(app);
        ControlPane stored = ControlsTest.storedPane(data);
        // a three-way turnout (two turnouts) stored with only its first one, as an imported layout
        // can hold it
        TurnoutComplex threeWay = new TurnoutComplex();
        threeWay.setLayer(stored.getRowId());
        threeWay.setType(3);
        Turnout first = new Turnout("5", 0);
        first.setStates((Hashtable) data.getAccessoryType(3).names.get(0));
        threeWay.setRoutes(new Turnout[] {first});
        data.saveSignal(threeWay, false);
        ActivityController<ControlsEditFragmentActivity> editor = start(ControlsEditFragmentActivity.class, null);

        // a new turnout: the form suggests a free address and refuses none or 0
        add(editor, 0);
        ActivityController<TurnoutComplexFragmentActivity> form = open(editor.get(), TurnoutComplexFragmentActivity.class);
        EditText address = addressFields(form.get().getWindow().getDecorView()).get(0);
        // Address 5 is taken by the stored complex, so the form proposes 6.
        String suggested = address.getText().toString();
        assertEquals("the next free address", "6", suggested);
        // Validation runs on each text change, so emptying the field and entering 0 each raise
        // their own toast at once.
        address.setText("");
        assertEquals(app.getString(R.string.form_turnout_complex_fillAddresses), ShadowToast.getTextOfLatestToast());
        address.setText("0");
        assertEquals(app.getString(R.string.form_turnout_complex_address_wrong), ShadowToast.getTextOfLatestToast());
        // Even after the invalid entries, the new complex is stored under the suggested address,
        // so the only sprite other than the three-way one carries 6.
        List<String> numbers = new ArrayList<>();
        for (Object sprite : data.getStation(stored.getRowId()).getSprites()) {
            if (((Sprite) sprite).getId() != threeWay.getId()) {
                numbers.add(((TurnoutComplex) sprite).getRoutes()[0].getAddress().toString());
            }
        }
        assertEquals(Arrays.asList(suggested), numbers);
        back(form, editor);

        // the three-way turnout keeps the address it has and gets the one entered
        View control = ControlsTest.control(editor.get().getWindow().getDecorView(), R.id.c_controls_edit_flipper, "5");
        // A plain click on a control in the editor starts its form, so the editor is stopped and
        // the form is opened from it.
        control.performClick();
        editor.pause().stop();
        form = open(editor.get(), TurnoutComplexFragmentActivity.class);
        idleFor(300);
        List<EditText> fields = addressFields(form.get().getWindow().getDecorView());
        // The form shows two address fields for this type although only one turnout was stored.
        // The first keeps 5, and opening the form leaves the stored address unchanged.
        assertEquals(2, fields.size());
        assertEquals("5", fields.get(0).getText().toString());
        assertEquals("5", data.getSignal(threeWay.getId()).getRoutes()[0].getAddress().toString());
        // Entering the second address stores it at once, so the complex now has two turnouts, 5
        // and then 6.
        fields.get(1).setText("6");
        Turnout[] turnouts = data.getSignal(threeWay.getId()).getRoutes();
        assertEquals("5", turnouts[0].getAddress().toString());
        assertEquals("6", turnouts[1].getAddress().toString());
    }

    @Test
    public void turnoutDecoderModeIsReadFromAndSetOnTheCentral() throws Exception {
        CentralStandIn.use(app);
        GlobalData data = GlobalData.getInstance(app);
        ControlPane stored = ControlsTest.storedPane(data);
        TurnoutComplex five = ControlsTest.complex(data, stored, "5");
        ActivityController<ControlsEditFragmentActivity> editor = start(ControlsEditFragmentActivity.class, null);
        ControlsTest.control(editor.get().getWindow().getDecorView(), R.id.c_controls_edit_flipper, "5").performClick();
        editor.pause().stop();
        ActivityController<TurnoutComplexFragmentActivity> complex = open(editor.get(), TurnoutComplexFragmentActivity.class);

        // The central's modes are 0 for DCC and 1 for Motorola. The first pass finds DCC chosen,
        // clicks Motorola and expects 1; the second finds Motorola left from the first pass,
        // clicks DCC and expects 0, so the order of the array matters.
        for (int mode : new int[] {1, 0}) {
            complex.get().findViewById(R.id.c_form_turnout_complex_btn_config).performClick();
            complex.pause().stop();
            ActivityController<TurnoutFragmentActivity> decoder = open(complex.get(), TurnoutFragmentActivity.class);
            View dcc = decoder.get().findViewById(R.id.c_form_turnout_Button_decoder_dcc);
            View mm = decoder.get().findViewById(R.id.c_form_turnout_Button_decoder_motorola);
            // the mode read from the central is the chosen (disabled) button
            View current = mode == 1 ? dcc : mm;
            View other = mode == 1 ? mm : dcc;
            idleUntil("mode read", () -> !current.isEnabled() && other.isEnabled(), 6000);
            other.performClick();
            // The mode is keyed one below the address, so complex 5 is "4".
            idleUntil("mode set", () -> CentralStandIn.state().optJSONObject("turnout_modes").optInt("4", -1) == mode, 3000);
            idleUntil("mode shown", () -> !other.isEnabled() && current.isEnabled(), 3000);
            if (mode == 1) {
                // the state table: in the curved image's row the turnout is set to 0
                int id = five.getRoutes()[0].getId();
                // The table's buttons are tagged with turnout id, row and value separated by
                // semicolons. This one sets value 0 in row 1, which getStateValue(1) then reads
                // back from storage.
                decoder.get().findViewById(R.id.c_form_turnout_table).findViewWithTag(id + ";1;0").performClick();
                assertEquals(0, data.getSignal(five.getId()).getRoutes()[0].getStateValue(1));
            }
            // Back closes the decoder form and restarts the complex form for the next pass.
            back(decoder, complex);
        }
    }

    @Test
    public void backgroundPictureIsSetAndCleared() throws Exception {
        CentralStandIn.use(app);
        useMediaStore();
        GlobalData data = GlobalData.getInstance(app);
        ControlPane stored = ControlsTest.storedPane(data);
        ControlsTest.complex(data, stored, "5");
        ActivityController<ControlsEditFragmentActivity> editor = start(ControlsEditFragmentActivity.class, null);
        ControlsTest.control(editor.get().getWindow().getDecorView(), R.id.c_controls_edit_flipper, "5");

        // a photo from the camera, cropped to the pane
        shadowOf(editor.get()).clickMenuItem(R.id.c_omenu_controls_edit_cam);
        dialog(editor.get(), "selectImageSourceDialog").findViewById(R.id.c_form_loco_dialog_btn_cam).performClick();
        // The camera intent names an output file. The test writes a 600 by 900 JPEG there itself
        // and answers RESULT_OK with no data intent, so the file is the picture's only source.
        Intent camera = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(editor.get()).receiveResult(camera, Activity.RESULT_OK, null);
        // The editor then starts CropImage on that file; the cropper's result code and intent are
        // passed back to the editor.
        Intent crop = shadowOf(editor.get()).getNextStartedActivityForResult().intent;
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(editor.get()).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The pane's stored path is the camera file's path.
        assertEquals(photo.getPath(), data.getStation(stored.getRowId()).getPath());
        View background = pane(editor.get(), R.id.c_controls_edit_flipper);
        // The comparison is by identity: the background must be the very Bitmap that GlobalData
        // holds for the pane.
        idleUntil("picture shown", () -> background.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) background.getBackground()).getBitmap() == data.getStation(stored.getRowId()).getBitmap(), 3000);
        editor.get().onBackPressed();
        editor.pause().stop().destroy();

        // reopened, the pane still has it; the dialog's delete clears it
        data.loadStations(true);
        ActivityController<ControlsEditFragmentActivity> again = start(ControlsEditFragmentActivity.class, null);
        View shown = pane(again.get(), R.id.c_controls_edit_flipper);
        idleUntil("picture shown again", () -> shown.getBackground() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getBackground()).getBitmap() == data.getStation(stored.getRowId()).getBitmap(), 3000);
        shadowOf(again.get()).clickMenuItem(R.id.c_omenu_controls_edit_cam);
        View delete = dialog(again.get(), "selectImageSourceDialog").findViewById(R.id.c_form_loco_dialog_btn_delete);
        // With a picture set, the dialog shows its delete button. Clicking it clears the stored
        // path, removes the file and puts the gradient background back.
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertNull(data.getStation(stored.getRowId()).getPath());
        assertFalse(photo.exists());
        idleUntil("gradient shown", () -> shadowOf(shown.getBackground()).getCreatedFromResId() == R.drawable.background_gradient, 3000);
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletEditorBehindThePasswordBuildsAPane() throws Exception {
        CentralStandIn.use(app);
        bindEditorService();
        GlobalData data = GlobalData.getInstance(app);
        // With a password required, the controls button first opens the checkUserAllowed dialog;
        // the editor starts only after the matching password and OK.
        data.setUsePassword(true);
        data.setPassword("1234");
        ActivityController<RocoMainTabletFragmentActivity> main = start(RocoMainTabletFragmentActivity.class, null);
        main.get().findViewById(R.id.c_act_tablet_main_fragment_controls).performClick();
        View gate = dialog(main.get(), "checkUserAllowed");
        EditText password = (EditText) gate.findViewById(R.id.c_frag_check_password_password);
        password.setText("1234");
        gate.findViewById(R.id.c_frag_check_password_ok).performClick();
        ControlsEditTabletActivity editor = open(main.get(), ControlsEditTabletActivity.class).get();
        // In tablet landscape the forms load into this placeholder beside the pane, so fields are
        // looked up in it rather than in new activities.
        View forms = editor.findViewById(R.id.c_act_tablet_controls_edit_panel_controls_placeholder);

        // the forms open beside the pane
        addOnTablet(editor, 0);
        // This is the complex with address 7, whose decoder mode the central keys as "6".
        addressFields(forms).get(0).setText("7");
        // its decoder's mode, read from the central, set to Motorola
        forms.findViewById(R.id.c_form_turnout_complex_btn_config).performClick();
        idleFor(300);
        View dcc = forms.findViewById(R.id.c_form_turnout_Button_decoder_dcc);
        View mm = forms.findViewById(R.id.c_form_turnout_Button_decoder_motorola);
        idleUntil("mode read", () -> !dcc.isEnabled() && mm.isEnabled(), 6000);
        mm.performClick();
        idleUntil("mode set", () -> CentralStandIn.state().optJSONObject("turnout_modes").optInt("6", -1) == 1, 3000);
        addOnTablet(editor, 1);
        routeOverAll(editor, forms);
        ViewGroup links = (ViewGroup) ((ViewGroup) forms.findViewById(R.id.c_form_turnout_route_framelayout_placeholder)).getChildAt(0);
        // The pane held only complex 7, so the route has a single link.
        assertEquals(1, links.getChildCount());
        addOnTablet(editor, 2);
        ((EditText) forms.findViewById(R.id.c_form_controlpane_note_edittext_text)).setText("Gleis 1");
        addOnTablet(editor, 3);
        ((EditText) forms.findViewById(R.id.c_form_response_module_address)).setText("4");
        List<String> built = Arrays.asList("#4:1", "7", "Ausfahrt", "Gleis 1");
        idleUntil("pane shows the new controls", () -> labels(pane(editor, R.id.c_controls_edit_flipper)).equals(built), 5000);
        editor.onBackPressed();
        // Back from the tablet editor starts the tablet main screen.
        assertEquals(RocoMainTabletFragmentActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

        data.loadStations(true);
        // The stored sprite labels plus the note's text, sorted, must match what the pane showed.
        List<String> storedLabels = new ArrayList<>();
        ControlPane stored = (ControlPane) data.loadStations(false).get(0);
        for (Object sprite : stored.getSprites()) {
            storedLabels.add(((Sprite) sprite).getLabel());
        }
        storedLabels.add(((ControlNote) stored.getPanes().get(0)).getText());
        Collections.sort(storedLabels);
        assertEquals(built, storedLabels);
    }

    @Test
    @Config(qualifiers = "xlarge-port")
    public void tabletPortraitRouteFormShowsTheChosenComplexes() throws Exception {
        CentralStandIn.use(app);
        bindEditorService();
        GlobalData data = GlobalData.getInstance(app);
        ControlPane stored = ControlsTest.storedPane(data);
        ControlsTest.complex(data, stored, "5");
        // In tablet portrait the route form opens as the dialog turnoutRouteComplexFragment rather
        // than beside the pane.
        ControlsEditTabletActivity editor = start(ControlsEditTabletActivity.class, null).get();
        ControlsTest.control(editor.getWindow().getDecorView(), R.id.c_controls_edit_flipper, "5");

        // the route form is a dialog; choosing its complexes takes the pane's place
        addOnTablet(editor, 1);
        routeOverAll(editor, dialog(editor, "turnoutRouteComplexFragment"));

        // The dialog is looked up again after choosing, because the chosen complexes must be
        // listed in that same dialog once the pane returns.
        View form = dialog(editor, "turnoutRouteComplexFragment");
        ViewGroup links = (ViewGroup) ((ViewGroup) form.findViewById(R.id.c_form_turnout_route_framelayout_placeholder)).getChildAt(0);
        assertNotNull("the route's links are listed", links);
        assertEquals(1, links.getChildCount());
        closeDialog(editor, "turnoutRouteComplexFragment");
        // Closing the dialog leaves the route on the pane next to complex 5.
        assertEquals(Arrays.asList("5", "Ausfahrt"), labels(pane(editor, R.id.c_controls_edit_flipper)));
    }

    @Test
    public void panesAddedByFlingingTakeControlsThatOpenTheirForms() throws Exception {
        CentralStandIn.use(app);
        ActivityController<ControlsEditFragmentActivity> editor = start(ControlsEditFragmentActivity.class, null);
        // The counter shows the number of pages, starting with the empty first pane.
        TextView counter = (TextView) editor.get().findViewById(R.id.c_controls_edit_pagecounter);
        // the empty pane shown first, then each new one a fling appends, gets a turnout
        for (String number : new String[] {"5", "6"}) {
            add(editor, 0);
            ActivityController<TurnoutComplexFragmentActivity> form = open(editor.get(), TurnoutComplexFragmentActivity.class);
            addressFields(form.get().getWindow().getDecorView()).get(0).setText(number);
            back(form, editor);
            // Clicking the new control must open its form with the entered address, on every page.
            ControlsTest.control(editor.get().getWindow().getDecorView(), R.id.c_controls_edit_flipper, number).performClick();
            editor.pause().stop();
            form = open(editor.get(), TurnoutComplexFragmentActivity.class);
            assertEquals(number, addressFields(form.get().getWindow().getDecorView()).get(0).getText().toString());
            back(form, editor);
            // A leftward swipe from x 300 to x 10 at y 100 on the last page appends a new empty
            // pane.
            swipe(pane(editor.get(), R.id.c_controls_edit_flipper), 300, 100, 10, 100);
            idleFor(300);
        }
        // Two flings give three pages, but only the two panes that got a turnout are stored; the
        // empty third page is not.
        assertEquals("3", counter.getText().toString());
        assertEquals(2, GlobalData.getInstance(app).loadStations(true).size());
    }
}
