/*
 * Robolectric tests of the layout files seen from the start screen. On the phone a .z21 file is
 * opened from another app, then exported to the memory card, replaced by a new empty layout,
 * imported under a new name and selected again. Renaming and deleting are tried in the layout
 * list, and on the tablet a layout is imported, selected and sent by mail. The helpers walk
 * screens through the activities each tap starts (next, start, settings) and summarise the current
 * layout as one string (data). They wait on dialogs and on the worker threads named for each step.
 * Each step depends on the previous one's stored layout and current-layout setting.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.activities.phone.ImportFragmentActivity;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.MediaFile;
import vivid.planet.roco.model.Shortcut;

/**
 * Layouts from the start: a .z21 file opened from another app, the layout list (select, new,
 * rename, delete), export to the memory card or by mail, import from the memory card.
 * The fixture layouts/alpha.z21 holds the loco "Alpha" with a picture and the function "Horn",
 * and a pane with a background picture and the note "Yard".
 */
public class LayoutsTest extends AppTestBase {

    /**
     * What data() returns for the fixture layout: the loco entry, a space, then the pane entry.
     */
    static final String ALPHA = "Alpha+picture+Horn pane+background+Yard";

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** Copies the fixture to dir/name. */
    static File fixture(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // REPLACE_EXISTING lets the same target name be written again.
        Files.copy(LayoutsTest.class.getResourceAsStream("/layouts/alpha.z21"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    /** The current layout's vehicles and panes, in short. */
    static String data() {
        GlobalData data = GlobalData.getInstance();
        StringBuilder b = new StringBuilder();
        for (Object o : data.loadLocos(true)) {
            Loco loco = (Loco) o;
            b.append(loco.getName()).append(new File(String.valueOf(loco.getPicturePath())).isFile() ? "+picture" : "");
            for (Shortcut function : data.getFunctions(loco)) {
                b.append(function != null && function.getShortcut() != null ? "+" + function.getShortcut() : "");
            }
            b.append(' ');
        }
        for (Object o : data.loadStations(true)) {
            ControlPane pane = (ControlPane) o;
            b.append("pane").append(new File(String.valueOf(pane.getPath())).isFile() ? "+background" : "");
            for (Object note : pane.getPanes()) {
                b.append('+').append(((ControlNote) note).getText());
            }
        }
        return b.toString().trim();
    }

    static <T extends Activity> T next(Activity from) {
        // Takes the activity the given one last started and builds and sets up that screen from
        // the same intent; the caller's target type decides the cast.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            @SuppressWarnings("unchecked")
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the app at its launcher, with the intent given, and opens the main screen. */
    static FragmentActivity start(Intent intent) {
        // The splash screen passes the intent on and starts the main screen, which next builds.
        return next(Robolectric.buildActivity(SplashScreenActivity.class, intent).setup().get());
    }

    /** Phone: main screen, settings, then the entry given. */
    static FragmentActivity settings(Activity main, int entry) {
        main.findViewById(R.id.c_menu_main_btn_settings).performClick();
        Activity settings = next(main);
        settings.findViewById(entry).performClick();
        return next(settings);
    }

    static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // File rows show their display name, other rows their text.
            rows.add(item instanceof MediaFile ? ((MediaFile) item).getDisplayName() : item.toString());
        }
        return rows;
    }

    /** Taps the row showing the text given. */
    static void tap(ListView list, String row) {
        int position = rows(list).indexOf(row);
        // On failure the message lists the rows that were shown.
        assertTrue(row + " in " + rows(list), position >= 0);
        list.performItemClick(null, position, position);
    }

    /** Long press on a row, then the menu option given (0 delete, 1 rename). */
    static void longPress(ListView list, String row, int option) {
        int position = rows(list).indexOf(row);
        // The long-click listener is called directly, and the chosen item of the menu dialog it
        // opens is clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idleFor(0);
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        // Waits up to 10 s for a dialog fragment with that tag, then returns its dialog.
        idleUntil(tag, () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Types the name into a name dialog and saves it. */
    static void name(Dialog dialog, int field, int save, String name) {
        ((EditText) dialog.findViewById(field)).setText(name);
        dialog.findViewById(save).performClick();
        idleFor(0);
    }

    /** Selects the layout in a layout list and waits until it is loaded. */
    static void select(ListView list, String layout) {
        tap(list, layout);
        // Loading a layout runs on a worker thread; finish is given that thread's name before the
        // caller reads the data.
        finish("LayoutListFragmentLoadDataThread");
    }

    @Test
    public void layoutOpenedFromAnotherAppIsImportedAndComesBackThroughExportImportAndSelect() throws Exception {
        File file = fixture(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "alpha.z21");
        // A VIEW intent for the downloaded file, as another app would send, imports it at start.
        FragmentActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)));
        assertEquals(app.getString(R.string.toast_file_imported), ShadowToast.getTextOfLatestToast());
        assertEquals(ALPHA, data());
        // the layout that was current (the first start's default) is kept
        assertTrue(new File(GlobalData.getInstance().getExportDir(), app.getString(R.string.presettings) + ".z21").isFile());

        // a file that is not a layout is refused, and the current layout stays
        File notes = new File(file.getParentFile(), "notes.z21");
        // Plain text given the .z21 extension, so only the content marks it as no layout.
        Files.write(notes.toPath(), "shopping list".getBytes());
        start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(notes)));
        assertEquals(app.getString(R.string.error_importfile_not_valid), ShadowToast.getTextOfLatestToast());
        assertEquals(ALPHA, data());
        // The current layout's name is still "alpha".
        assertEquals("alpha", GlobalData.getInstance().getIndicatorSetting());

        // export the current layout to the memory card; the first tap asks for the storage permission
        FragmentActivity export = settings(main, R.id.c_menu_settings_btn_export);
        ListView list = export.findViewById(R.id.c_layout_list_listview_list);
        tap(list, "alpha");
        // The first tap only asks for the storage permission; the second tap, once it is granted,
        // opens the export options.
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(export).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        tap(list, "alpha");
        dialog(export, "dialog").findViewById(R.id.c_layout_list_dialog_select_export_option_button_sdcard).performClick();
        // Waits for the card write before checking the file under railZ21-layouts.
        finish("LayoutListFragmentSaveToSdThread");
        File onCard = new File(Environment.getExternalStorageDirectory(), "railZ21-layouts/alpha.z21");
        assertTrue(onCard.isFile());

        // a new empty layout gets its name and replaces the data
        FragmentActivity layouts = settings(main, R.id.c_menu_settings_btn_select_layout);
        list = layouts.findViewById(R.id.c_layout_list_listview_list);
        select(list, app.getString(R.string.list_layout_empty_layout));
        // The name dialog appears only after that thread ends.
        finish("LayoutListFragmentExportNameListenerThread");
        name(dialog(layouts, "dialog"), R.id.c_layout_list_dialog_editText_name, R.id.c_layout_list_dialog_button_save, "Second");
        assertEquals("Second", GlobalData.getInstance().getIndicatorSetting());
        // The new layout is current and holds no locos or panes.
        assertEquals("", data());

        // import the card's file under a new name
        FragmentActivity menu = settings(main, R.id.c_menu_settings_btn_import);
        menu.findViewById(R.id.c_menu_select_import_sdcard).performClick();
        ImportFragmentActivity importScreen = next(menu);
        ListView files = importScreen.findViewById(R.id.c_import_list_listview);
        tap(files, "alpha.z21");
        // The imported file is stored under the name typed here, "Copy", not under its file name.
        name(dialog(importScreen, "requestNameDialog"), R.id.c_import_list_dialog_editText_name, R.id.c_import_list_dialog_button_save, "Copy");
        finish("ImportFragmentSaveStreamThread");

        // it is listed, and selecting it brings the loco and the pane back
        layouts = settings(main, R.id.c_menu_settings_btn_select_layout);
        list = layouts.findViewById(R.id.c_layout_list_listview_list);
        select(list, "Copy");
        assertEquals(ALPHA, data());
        // The new layout is listed in the second row.
        assertEquals("Copy", rows(list).get(1));

        // and the layout left is kept
        select(list, "Second");
        assertEquals("", data());
    }

    @Test
    public void renameRefusesAnExistingNameAndDeleteRemovesTheLayout() throws Exception {
        // Both fixtures go where the app keeps its layouts, so the list shows "alpha" and "beta".
        File exportDir = GlobalData.getInstance(app).getExportDir();
        fixture(exportDir, "alpha.z21");
        fixture(exportDir, "beta.z21");
        FragmentActivity layouts = settings(start(null), R.id.c_menu_settings_btn_select_layout);
        ListView list = layouts.findViewById(R.id.c_layout_list_listview_list);

        longPress(list, "alpha", 1);
        // Option 1 renames; "beta" exists already, so the rename is refused with a toast and both
        // files stay.
        name(dialog(layouts, "dialog"), R.id.c_layout_list_dialog_editText_name, R.id.c_layout_list_dialog_button_save, "beta");
        assertEquals(app.getString(R.string.list_layout_dialog_rename_failed_existing), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(exportDir, "alpha.z21").isFile() && new File(exportDir, "beta.z21").isFile());

        longPress(list, "alpha", 1);
        name(dialog(layouts, "dialog"), R.id.c_layout_list_dialog_editText_name, R.id.c_layout_list_dialog_button_save, "gamma");
        // A free name renames the row.
        assertTrue(rows(list).contains("gamma") && !rows(list).contains("alpha"));

        // Option 0 deletes after the "deletelayoutdialog" confirmation, and the file goes with the
        // row.
        longPress(list, "gamma", 0);
        AlertDialog confirm = (AlertDialog) dialog(layouts, "deletelayoutdialog");
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertFalse(rows(list).contains("gamma"));
        assertFalse(new File(exportDir, "gamma.z21").exists());
    }

    @Test
    @Config(qualifiers = "xlarge-land")
    public void tabletImportsSelectsAndSharesALayout() throws Exception {
        CentralStandIn.use(app);
        bindEditorService();
        fixture(new File(Environment.getExternalStorageDirectory(), "railZ21-layouts"), "alpha.z21");
        FragmentActivity main = start(null);

        // import from the memory card: the list asks for the storage permission and shows the file once granted
        main.findViewById(R.id.c_act_tablet_main_fragment_import).performClick();
        dialog(main, "selectImport").findViewById(R.id.c_menu_select_import_sdcard).performClick();
        Dialog importList = dialog(main, "importSDCard");
        // The import list asks for the permission with request code 1. The grant is then passed to
        // the activity by calling onRequestPermissionsResult with that code, after which the list
        // shows the card's file.
        assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(1, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        tap(importList.findViewById(R.id.c_import_list_listview), "alpha.z21");
        name(dialog(main, "requestNameDialog"), R.id.c_import_list_dialog_editText_name, R.id.c_import_list_dialog_button_save, "Imported");
        finish("ImportFragmentSaveStreamThread");

        // select it
        main.findViewById(R.id.c_act_tablet_main_fragment_select_layout).performClick();
        select(dialog(main, "select_layout").findViewById(R.id.c_layout_list_listview_list), "Imported");
        // Selection on the tablet ends in a dialog-dismiss thread, which is awaited before the
        // data is read.
        finish("SetOnDialogDismissListenerThread");
        assertEquals(ALPHA, data());

        // export it by mail
        main.findViewById(R.id.c_act_tablet_main_fragment_export).performClick();
        tap(dialog(main, "export").findViewById(R.id.c_layout_list_listview_list), "Imported");
        dialog(main, "selectexportway").findViewById(R.id.c_layout_list_dialog_select_export_option_button_email).performClick();
        // The mail export starts a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri attached = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The attachment is the layout's file on the card, named after the layout:
        // railZ21-layouts/Imported.z21.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "railZ21-layouts/Imported.z21").getPath(), attached.getPath());
        assertTrue(new File(attached.getPath()).isFile());
    }
}
