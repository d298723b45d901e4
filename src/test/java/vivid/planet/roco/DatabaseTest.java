/*
 * Checks that GlobalData's storage survives a restart. A loco and three function slots are written
 * the way the vehicle form writes them, the singletons are dropped, and a fresh GlobalData must
 * read back the edited loco and every stored slot. It also checks the central address a new
 * database starts with.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Vector;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;

/** The loco database: defaults of a new database, and a loco with functions surviving a restart. */
public class DatabaseTest extends AppTestBase {

    @Test
    public void locoWithFunctionsIsSavedAndReadBackAfterRestart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        GlobalData data = GlobalData.getInstance(app);
        // A fresh database already holds this central address before anything is saved.
        assertEquals("192.168.0.111", data.loadCentralIp());

        // as the vehicle form does it: the loco first, its functions with its id, then the edit
        Loco loco = new Loco();
        loco.setName("BR 218");
        loco.setAddress(new EncodedValue("3"));
        loco.setActive(true);
        loco.setMaxSpeed(new SpeedValue("200"));
        // insertTrain gives the loco its id, which each Shortcut needs, so it must run before the
        // functions.
        data.insertTrain(loco);
        String[] icons = {"light", "sound2", "bugle"};
        for (int i = 0; i < 3; i++) {
            // Slots 0 to 2 belong to this loco. Slot 2 maps to F12 with time -1.0; slots 0 and 1
            // map to F0 and F1 with time 0.0, so every field is told apart per slot.
            Shortcut f = new Shortcut(i, loco.getId().intValue());
            f.setIcon(data.getFunctionByName(icons[i]));
            f.setFunction(new FunctionKey(i == 2 ? 12 : i));
            f.setTime(i == 2 ? -1.0 : 0.0);
            data.insertFunction(f);
        }
        // This edit comes after the functions: it must overwrite name, address and decoder while
        // keeping the functions.
        loco.setName("BR 218 Nord");
        loco.setAddress(new EncodedValue("1218"));
        loco.setDecoderType("DCC");
        data.updateTrain(loco);

        // With the singletons gone, the next getInstance builds a new GlobalData that can only
        // know what was stored.
        dropSingletons();
        data = GlobalData.getInstance(app);
        // The visible list is loaded first; contains then compares it by equals with the loco
        // found by id.
        Vector visible = data.getVisibleTrains(false);
        Loco read = (Loco) data.findTrain(loco.getId());
        assertEquals("BR 218 Nord", read.getName());
        assertEquals(1218, read.getAddress().intValue());
        assertEquals(200, read.getMaxSpeed().getMaxSpeed());
        assertEquals("DCC", read.getDecoderType());
        assertTrue(visible.contains(read));

        Shortcut[] slots = data.getFunctions(read);
        // 24 slots come back, filled where a function was stored and null elsewhere, as slot 3
        // shows.
        assertEquals(24, slots.length);
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i], slots[i].getIcon().getName());
            assertEquals(i == 2 ? 12 : i, slots[i].getFunction().getValue());
            assertEquals(i == 2 ? -1.0 : 0.0, slots[i].getTime(), 0);
            assertEquals(read.getId().intValue(), slots[i].getLocationId());
        }
        // Distinct row ids show each insert created its own row.
        assertNotEquals(slots[0].getRowId(), slots[1].getRowId());
        assertNotEquals(slots[1].getRowId(), slots[2].getRowId());
        assertNull(slots[3]);
    }
}
