/*
 * Round-trip test of the layout export: a loco with a function key and a pane holding a turnout
 * complex, a route linked to it and a note are saved through GlobalData. They are written to a
 * .z21 file, restored from it and read back. The restore runs after the singletons are dropped, so
 * the reads come from storage. A second test checks that the default data yields just the demo
 * loco and no panes.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vivid.planet.roco.errors.StorageException;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;

/** A layout written to its .z21 export file and read back from it. */
public class LayoutExportTest extends AppTestBase {

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void layoutComesBackFromItsExportFile() throws Exception {
        // built in the order the editors call GlobalData
        GlobalData data = GlobalData.getInstance(app);
        data.loadStations(true);
        Loco loco = new Loco();
        loco.setName("BR 218");
        // The address is given as text "1218" and is read back as the number 1218.
        loco.setAddress(new EncodedValue("1218"));
        loco.setActive(true);
        loco.setMaxSpeed(new SpeedValue("200"));
        data.insertTrain(loco);
        // Slot 0 of the new loco, holding F0 with the light icon.
        Shortcut light = new Shortcut(0, loco.getId().intValue());
        light.setIcon(data.getFunctionByName("light"));
        light.setFunction(new FunctionKey(0));
        data.insertFunction(light);
        ControlPane pane = new ControlPane();
        // Saving the pane gives it the row id that the complex, the route and the note then use as
        // their layer or pane.
        data.saveStation(pane, false);
        TurnoutComplex complex = new TurnoutComplex();
        complex.setLayer(pane.getRowId());
        complex.setType(1);
        // The turnout entered as "5" is read back with address value 4 below, so the kept value is
        // one less than the entered text.
        complex.setRoutes(new Turnout[] {new Turnout("5", 0)});
        data.saveSignal(complex, false);
        Hashtable states = new Hashtable();
        states.put(0, 0);
        states.put(1, 1);
        // The states are set after saveSignal and stored separately by saveAspects; after the
        // restore they are compared with this same table (0→0, 1→1).
        complex.getRoutes()[0].setStates(states);
        data.saveAspects(complex.getRoutes());
        TurnoutRoute route = new TurnoutRoute();
        route.setLayer(pane.getRowId());
        route.setLabel("Einfahrt");
        data.saveSwitchDefault(route);
        // The link joins the route to state 1 of the complex; after the restore its complex id
        // must match the restored complex's id.
        TurnoutRouteToComplex link = new TurnoutRouteToComplex(route.getId(), 0, complex.getId(), 1);
        link.setComplex(complex);
        route.getComplexLinks().add(link);
        data.saveSwitchEntries(route.getComplexLinks());
        ControlNote note = new ControlNote();
        note.setControlPaneId(pane.getRowId());
        note.setText("Bahnhof");
        data.saveSection(note, false);

        // Writes the export for "Anlage" and also leaves a copy in rocoZ21-backup, whose name ends
        // in "_Anlage.z21".
        String file = Utils.backupAndCopyFile("Anlage", 480, 800);
        assertTrue(file.endsWith("Anlage.z21"));
        File[] backups = new File(Environment.getExternalStorageDirectory(), "rocoZ21-backup").listFiles();
        assertTrue(backups[0].getName().endsWith("_Anlage.z21"));
        Utils.restoreFromZip(file, app);

        // Without dropping the singletons the checks below could read cached objects in place of
        // the restored data.
        dropSingletons();
        data = GlobalData.getInstance(app);
        Vector locos = data.loadLocos(true);
        assertEquals(1, locos.size());
        Loco read = (Loco) locos.get(0);
        assertEquals("BR 218", read.getName());
        assertEquals(1218, read.getAddress().intValue());
        assertEquals("light", data.getFunctions(read)[0].getIcon().getName());
        Vector panes = data.loadStations(true);
        assertEquals(1, panes.size());
        ControlPane paneRead = (ControlPane) panes.get(0);
        assertEquals("Bahnhof", ((ControlNote) paneRead.getPanes().get(0)).getText());
        TurnoutComplex complexRead = null;
        TurnoutRoute routeRead = null;
        // The pane should hold exactly the complex and the route; anything that is not a complex
        // is taken as the route.
        for (Object sprite : paneRead.getSprites()) {
            if (sprite instanceof TurnoutComplex) {
                complexRead = (TurnoutComplex) sprite;
            } else {
                routeRead = (TurnoutRoute) sprite;
            }
        }
        assertEquals(1, complexRead.getType());
        assertEquals(4, complexRead.getRoutes()[0].getAddress().getValue());
        assertEquals(states, complexRead.getRoutes()[0].getStates());
        assertEquals("Einfahrt", routeRead.getLabel());
        TurnoutRouteToComplex linkRead = (TurnoutRouteToComplex) routeRead.getComplexLinks().get(0);
        assertEquals(complexRead.getId(), linkRead.getComplexId());
        assertEquals(1, linkRead.getComplexState());

        // a file without loco data is refused and leaves the layout as it was
        File other = new File(app.getCacheDir(), "other.z21");
        // The archive holds only a "thumb.jpg" entry and no loco data.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(other))) {
            zip.putNextEntry(new ZipEntry("thumb.jpg"));
        }
        try {
            Utils.restoreFromZip(other.getPath(), app);
            // Reached only if no StorageException was thrown.
            fail();
        } catch (StorageException expected) {
        }
        // One loco and one pane, as before the refused restore.
        assertEquals(1, data.loadLocos(true).size());
        assertEquals(1, data.loadStations(true).size());
    }

    @Test
    public void defaultDataGivesAnEmptyLayout() throws Exception {
        GlobalData data = GlobalData.getInstance(app);
        // The default data holds one vehicle, a DemoLoco, and no control panes.
        Utils.importDefaultData(app);
        Vector vehicles = data.loadTrains(true);
        assertEquals(1, vehicles.size());
        assertTrue(vehicles.get(0) instanceof DemoLoco);
        assertEquals(0, data.loadStations(true).size());
    }
}
