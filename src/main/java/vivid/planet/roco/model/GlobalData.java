/*
 * Acts as the process-wide hub for vehicles, layout panes and settings. It keeps in-memory caches
 * of vehicles and of panes with their notes and accessory sprites, and keeps each cache in step
 * with a SQLite database reached through LocoDatabaseHelper. Most methods open a helper and a
 * database, make one static helper call, close both through closeDatabases, and then patch the
 * matching static SparseArray, so that objects already handed out keep their identity. Caches fill
 * lazily: loadTrains builds the vehicle cache, loadStations builds the six layout maps, and the
 * getters call these on first use. Settings are key/value rows, and some of them are memoized in
 * boxed fields where null means not read yet. It also builds fixed catalogs of accessory types,
 * function icons and function slots, downloads a product list, and resolves storage directories.
 */
package vivid.planet.roco.model;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.SparseArray;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vivid.planet.roco.FileUtils;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.cabs.OfficialCab;
import vivid.planet.roco.driverscab.DriverscabRecord;

/**
 * Both constructors are private, so instances come only from the two getInstance methods. The
 * vehicle and layout maps are static fields, so reset and loadStations change what every caller of
 * getInstance sees.
 */
public final class GlobalData {

    /**
     * These are public and not final. TYPE_LOCO also serves as the file name that
     * getLocalLayoutFile places under the files directory.
     */
    public static String TYPE_TURNOUTS = "turnouts";
    public static String TYPE_LOCO = "loco";
    /**
     * fetchCabsJson fetches this address with a plain HTTP GET; the path part is joined with
     * File.separator.
     */
    public static final String CABS_URL = "http://downloads.example/cabs" + File.separator + "z21_android_cabs.json";
    /**
     * Key of the row that holds the stored central address. The constructor and loadCentralIp read
     * it, and setCentralIp writes it.
     */
    public static String KEY_CENTRAL_IP = "centralIP";
    /**
     * needsPresettings treats the stored value "1" as done; resetPresettings writes that value.
     */
    public static String KEY_PRESETTINGS = "presettings";
    /**
     * fetchCabsJson returns this in place of a body on failure. It is not valid JSON, so
     * loadOnlineProducts lands in its JSONException branch and returns an empty list.
     */
    private static String downloadErrorMarker = "downloaderror";
    private static String KEY_CALL = "call";
    public static int DIRECTION_FORWARD = 0;
    public static int DIRECTION_BACKWARD = 1;
    private static String KEY_STOP = "stop";
    /**
     * getStopSetting returns STATE_1 when no stop value is stored.
     */
    public static int STATE_0 = 0;
    public static int STATE_1 = 1;
    public static int STATE_2 = 2;
    private static String KEY_HOME = "home";
    public static int MODE_0 = 0;
    public static int MODE_1 = 1;
    /**
     * The stored key is used exactly as spelled here; changing the text would make getWipeSetting
     * miss values saved under the old key.
     */
    private static String KEY_WIPE = "whipe";
    public static int OPTION_0 = 0;
    public static int OPTION_1 = 1;
    /**
     * These keys name global rows. The setters below write their argument as text under them, and
     * the getters parse that text back.
     */
    private static String KEY_TURNOUT_SWITCH_TIME = "turnout_switch_time";
    private static String KEY_INVERT_LOCO_DIRECTION = "invert_loco_direction";
    private static String KEY_SHOW_TURNOUT_ADDRESS = "show_turnout_address";
    private static String KEY_USE_PASSWORD = "use_password";
    private static String KEY_PASSWORD = "password";
    private static String KEY_DROPBOX_KEY = "dropbox_key";
    private static String KEY_DROPBOX_SECRET = "dropbox_secret";
    /**
     * Written by setIndicatorSetting, which resetPresettings also calls with the presettings
     * string resource.
     */
    private static String KEY_INDICATOR = "indicator";
    /**
     * Name of the top-level JSON array that loadOnlineProducts turns into OfficialCab objects.
     */
    private static String KEY_PRODUCTS = "products";
    /**
     * These hold the code points 0 to 3, not the digit characters '0' to '3'. getSpecialCodes
     * stores them in Character arrays.
     */
    private static char CHAR_ZERO = 0;
    private static char CHAR_ONE = 1;
    private static char CHAR_TWO = 2;
    private static char CHAR_THREE = 3;

    /**
     * Vehicle cache keyed by id. While it is null, cacheTrain does nothing, findCachedTrain
     * returns null, and loadTrains builds it on the next call.
     */
    static SparseArray objects;
    /**
     * The single instance returned by both getInstance methods.
     */
    static GlobalData instance;
    /**
     * Memo of the stored central address. While it is null, loadCentralIp reads it from the
     * database, provided a context is present.
     */
    private String centralIp;

    /**
     * Icon catalog; getFunctionTypes refills it whenever it is null or empty.
     */
    private CopyOnWriteArrayList functions = new CopyOnWriteArrayList();
    /**
     * Holds the FunctionKey slots built by getFunctionSlots.
     */
    private CopyOnWriteArrayList listeners;

    /**
     * Maps an id to a Vector of ValueCallback objects. After saving a DemoLoco, updateTrain calls
     * the vector stored under that loco's id.
     */
    Hashtable callbacks = new Hashtable();

    /**
     * The six layout maps are keyed as follows: panes by rowId, signals, switches and turnouts by
     * getId(), aspects by turnoutId, and notes by id. The getters below call loadStations(true)
     * while the map they read is null.
     */
    static SparseArray stations;
    static SparseArray signals;
    /**
     * Filled from the routes array of each TurnoutComplex and updated by saveSignal, saveAspectMap
     * and removeAspects.
     */
    static SparseArray signalAspects;
    static SparseArray switches;
    static SparseArray turnouts;
    static SparseArray sections;
    private Context appContext;
    /**
     * Memo for getVisibleTrains. loadTrains leaves it in place, so a later getVisibleTrains(false)
     * keeps the earlier membership and order.
     */
    Vector sortedCache;

    /**
     * While this is null, every getInstance(Context) call starts a new AddressResolver thread.
     * setCentralIp sets it back to null, and setAddress replaces it.
     */
    InetSocketAddress serverAddress;

    /**
     * Address taken from the loco under direct control; while non-null, getCentralIp returns it
     * instead of the stored central address. The constructor restores it from the database, and
     * connectToCentral sets or clears it.
     */
    String layoutName = null;
    /**
     * Memo for getWipeSetting. It holds -1 when no value is stored, so a missing row is read only
     * once.
     */
    Integer loLoSpeedFlag;
    /**
     * These Boolean memos use null for "not read yet". The matching getter fills the memo on its
     * first call, and the setter overwrites it.
     */
    Boolean invertDirectionFlag = null;
    Boolean showAddressFlag = null;
    /**
     * Only setTurnoutSwitchTime sets this. getTurnoutSwitchTime does not store what it reads, so
     * it queries the database on each call until the setter has run.
     */
    Integer turnoutSwitchTime = null;
    /**
     * Built by getSpecialCodes, mapping the keys 128, 28 and 14 to Character arrays.
     */
    private Hashtable specialCodes;

    /**
     * Memo behind isUsePassword and setUsePassword.
     */
    Boolean ownDirectionFlag;
    /**
     * Memo behind getPassword and setPassword. getPassword stores an empty string when no row
     * exists, so the row is read once.
     */
    String password;
    /**
     * getAccessoryTypes builds these sixteen entries once; getAccessoryType calls that builder
     * first when this field is null.
     */
    ComplexType[] accessoryTypes;

    /**
     * Reads the stored central address and the direct-control address in one readable session. An
     * exception from getGlobalValues is printed and leaves centralIp null, so loadCentralIp tries
     * the database again later.
     */
    private GlobalData(Context context) {
        // Only the application context is kept, so the long-lived singleton does not hold on to a
        // calling Activity.
        appContext = context.getApplicationContext();
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        try {
            centralIp = (String) LocoDatabaseHelper.getGlobalValues(dB).get(KEY_CENTRAL_IP);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        // Restores layoutName, so getCentralIp prefers a saved direct-control address from the
        // start.
        layoutName = LocoDatabaseHelper.getDirectControlVideoIp(dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Leaves appContext null; a later getInstance(Context) fills it in.
     */
    private GlobalData() {
    }

    /**
     * Creates the instance on the first call and supplies a context to an instance made by
     * getInstance(). While serverAddress is null it also starts a resolver thread without waiting
     * for it, so getAddress can still return null right after this returns.
     */
    public static GlobalData getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalData(context.getApplicationContext());
        }
        if (instance.appContext == null) {
            instance.appContext = context.getApplicationContext();
        }
        if (instance.serverAddress == null) {
            new Thread(new AddressResolver(), "GlobalDataGetInstanceThread").start();
        }
        return instance;
    }

    /**
     * Context-free access used by the static directory helpers. If this is the first call,
     * appContext stays null until getInstance(Context) runs.
     */
    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    public final Context getContext() {
        return appContext;
    }

    /**
     * Callbacks are grouped per id in a Vector created on first use, and a callback registered
     * twice is stored and called twice. Example: addListener(5, a) then addListener(5, b) gives
     * {5: [a, b]}, and updating DemoLoco 5 calls a, then b.
     */
    public final void addListener(int id, ValueCallback callback) {
        if (callbacks == null) {
            callbacks = new Hashtable();
        }
        Vector localVector = (Vector) callbacks.get(id);
        if (localVector == null) {
            localVector = new Vector();
            callbacks.put(id, localVector);
        }
        localVector.add(callback);
    }

    /**
     * Searches across all ids and matches with equals. Hashtable value order is unspecified, so
     * for a callback registered under several ids it is not fixed which vector loses it. A vector
     * emptied here stays in the table.
     */
    public final void removeListener(ValueCallback callback) {
        if (callbacks != null) {
            Iterator localIterator = callbacks.values().iterator();
            for (; ; ) {
                if (!localIterator.hasNext()) {
                    return;
                }
                Vector localVector = (Vector) localIterator.next();
                // only the first list holding the callback is changed
                if ((localVector != null) && (localVector.contains(callback))) {
                    localVector.remove(callback);
                    return;
                }
            }
        }
    }

    /**
     * The vehicle cache becomes null and reloads on demand. The six layout maps become empty
     * rather than null, so the getters find no entries and do not reload until loadStations(true)
     * runs. deleteAll then removes the stored rows.
     */
    public final void reset() {
        objects = null;
        sortedCache = null;
        stations = new SparseArray();
        signals = new SparseArray();
        signalAspects = new SparseArray();
        switches = new SparseArray();
        turnouts = new SparseArray();
        sections = new SparseArray();
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.deleteAll(dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Closes the database before its helper. A NullPointerException from either close is
     * swallowed, so a null argument is tolerated; other exceptions reach the caller.
     */
    private static void closeDatabases(LocoDatabaseHelper paramLocoDatabaseHelper, SQLiteDatabase paramSQLiteDatabase) {
        try {
            paramSQLiteDatabase.close();
        } catch (NullPointerException ignoredDatabase) {
        }
        try {
            paramLocoDatabaseHelper.close();
        } catch (NullPointerException ignoredHelper) {
        }
    }

    /**
     * Clears directControl on the cached locos and through resetDirectControl before marking the
     * given loco. The vehicle cache must already be loaded, since the loop reads objects.size().
     */
    public final void connectToCentral(Loco localLoco, boolean restart, Activity activity, Runnable callback) {
        for (int i = 0; i < objects.size(); i++) {
            Vehicle localVehicle = (Vehicle) objects.valueAt(i);
            if ((localVehicle instanceof Loco)) {
                ((Loco) localVehicle).directControl = false;
            }
        }
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.resetDirectControl(dB);
        closeDatabases(dbHelper, dB);
        // With restart, the loco is marked, saved through insertTrain with the insert flag true,
        // and its video address becomes layoutName. Without restart, layoutName is cleared so
        // getCentralIp falls back to the stored central address.
        if (restart) {
            localLoco.directControl = restart;
            insertTrain(localLoco);
            layoutName = localLoco.videoIpAddress;
        } else {
            layoutName = null;
        }
        // getCentralIp already reflects the layoutName chosen above, so the connection restarts
        // against that address.
        RocoCentral.restartConnection(getCentralIp(), activity, null, callback);
    }

    /**
     * Marks presettings as done, then stores the presettings string resource as the indicator
     * setting in a second session.
     */
    public final void resetPresettings() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_PRESETTINGS, "1", dB);
        closeDatabases(dbHelper, dB);
        setIndicatorSetting(appContext.getResources().getString(R.string.presettings));
    }

    /**
     * Returns true unless the stored value is exactly "1"; a missing row and "0" both give true.
     */
    public final boolean needsPresettings() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        String str = LocoDatabaseHelper.getGlobalValue(KEY_PRESETTINGS, dB);
        closeDatabases(dbHelper, dB);
        return (str == null) || (!str.equals("1"));
    }

    /**
     * Writes any key/value pair but leaves the memo fields alone, so a memoized getter for the
     * same key keeps returning its old value.
     */
    public final void saveSetting(String key, String value) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(key, value, dB);
        closeDatabases(dbHelper, dB);
    }

    public final String loadSetting(String key) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        String str = LocoDatabaseHelper.getGlobalValue(key, dB);
        closeDatabases(dbHelper, dB);
        return str;
    }

    /**
     * Writes first, then updates the cache. A pane not cached yet is appended under rowId; a
     * cached pane takes the new path through copyPathFrom, so holders of the cached object see the
     * change. The stations map must be loaded.
     */
    public final void saveStation(ControlPane paramStation, boolean insert) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveControlPane(paramStation, dB, insert);
        closeDatabases(dbHelper, dB);
        ControlPane station = (ControlPane) stations.get(paramStation.rowId);
        if (station == null) {
            stations.append(paramStation.rowId, paramStation);
        } else {
            station.copyPathFrom(paramStation);
        }
    }

    /**
     * Uses the same write-then-cache order as saveStation. A new note goes into sections and into
     * its pane's panes list, so the pane for controlPaneId must be cached. An existing note takes
     * the text, size, position and pane id in place.
     */
    public final void saveSection(ControlNote paramSection, boolean insert) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveControlNote(paramSection, dB, insert);
        closeDatabases(dbHelper, dB);
        ControlNote localControlNote = (ControlNote) sections.get(paramSection.id);
        if (localControlNote == null) {
            sections.append(paramSection.id, paramSection);
            ControlPane controlPane = (ControlPane) stations.get(paramSection.controlPaneId);
            // The contains test keeps the note from being listed twice when the pane already holds
            // it.
            if (!controlPane.panes.contains(paramSection))
                controlPane.panes.add(paramSection);
        } else {
            localControlNote.text = paramSection.text;
            localControlNote.size = paramSection.size;
            localControlNote.x = paramSection.x;
            localControlNote.y = paramSection.y;
            localControlNote.controlPaneId = paramSection.controlPaneId;
        }
    }

    /**
     * Keyed by getId(). layer is the rowId of the pane, which must be cached for a new turnout.
     * An existing entry copies the listed fields and keeps its identity.
     */
    public final void saveTurnout(ResponseModule paramTurnout, boolean insert) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveResponseModule(paramTurnout, dB, insert);
        closeDatabases(dbHelper, dB);
        ResponseModule localSprite = (ResponseModule) turnouts.get(paramTurnout.getId());
        if (localSprite == null) {
            turnouts.append(paramTurnout.getId(), paramTurnout);
            ControlPane controlPane = (ControlPane) stations.get(paramTurnout.layer);
            // addSprite puts the new turnout into its pane's sprites without a reload.
            controlPane.addSprite(paramTurnout);
        } else {
            localSprite.x = paramTurnout.x;
            localSprite.y = paramTurnout.y;
            localSprite.height = paramTurnout.height;
            localSprite.width = paramTurnout.width;
            localSprite.rotation = paramTurnout.rotation;
            localSprite.address = paramTurnout.address;
            localSprite.label = paramTurnout.label;
            localSprite.type = paramTurnout.type;
            localSprite.input = paramTurnout.input;
            localSprite.reportAddress = paramTurnout.reportAddress;
            localSprite.layer = paramTurnout.layer;
            localSprite.afterglow = paramTurnout.afterglow;
        }
    }

    /**
     * A null signal is ignored. The complex and its routes are written in one session. The cached
     * entry then takes layer, rotation, changed, size, type and position, but its routes array is
     * not replaced.
     */
    public final void saveSignal(TurnoutComplex paramSignal, boolean insert) {
        TurnoutComplex localTurnoutComplex;
        if (paramSignal != null) {
            LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = locoDatabaseHelper.getWritableDatabase();
            LocoDatabaseHelper.saveTurnoutComplex(dB, paramSignal, insert);
            LocoDatabaseHelper.saveTurnouts(dB, paramSignal.routes, paramSignal, insert);
            closeDatabases(locoDatabaseHelper, dB);
            localTurnoutComplex = (TurnoutComplex) signals.get(paramSignal.id);
            if (localTurnoutComplex == null) {
                signals.append(paramSignal.id, paramSignal);
                ControlPane controlPane = (ControlPane) stations.get(paramSignal.layer);
                controlPane.addSprite(paramSignal);
            } else {
                localTurnoutComplex.layer = paramSignal.layer;
                localTurnoutComplex.rotation = paramSignal.rotation;
                localTurnoutComplex.changed = paramSignal.changed;
                localTurnoutComplex.width = paramSignal.width;
                localTurnoutComplex.height = paramSignal.height;
                localTurnoutComplex.type = paramSignal.type;
                localTurnoutComplex.x = paramSignal.x;
                localTurnoutComplex.y = paramSignal.y;
            }
            // put overwrites any aspect already cached under the same turnoutId with the route
            // object from the argument.
            for (Turnout turnout : paramSignal.routes) {
                signalAspects.put(turnout.turnoutId, turnout);
            }
        }
    }

    /**
     * Dispatches on the runtime type and always saves with insert false. A sprite of any other
     * type is neither written nor cached.
     */
    public final void saveAccessory(Sprite paramSprite) {
        if ((paramSprite instanceof TurnoutComplex)) {
            saveSignal((TurnoutComplex) paramSprite, false);
        } else if ((paramSprite instanceof TurnoutRoute)) {
            saveSwitch((TurnoutRoute) paramSprite, false);
        } else if ((paramSprite instanceof ResponseModule)) {
            saveTurnout((ResponseModule) paramSprite, false);
        }
    }

    /**
     * Builds turnoutId-to-getStates() pairs and writes them in one call. signalAspects is not
     * touched, since the states come from the Turnout objects themselves.
     */
    public final void saveAspects(Turnout[] aspects) {
        LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = locoDatabaseHelper.getWritableDatabase();
        SparseArray localSparseArray = new SparseArray();
        for (Turnout aspect : aspects) {
            localSparseArray.append(aspect.turnoutId, aspect.getStates());
        }
        LocoDatabaseHelper.saveTurnoutStates(localSparseArray, dB);
        closeDatabases(locoDatabaseHelper, dB);
    }

    /**
     * Writes the whole map, then gives each cached Turnout its new Hashtable. Every key must
     * already be in signalAspects, and every value must be a Hashtable.
     */
    public final void saveAspectMap(SparseArray states) {
        LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = locoDatabaseHelper.getWritableDatabase();
        LocoDatabaseHelper.saveTurnoutStates(states, dB);
        closeDatabases(locoDatabaseHelper, dB);
        for (int index = 0; index < states.size(); index++) {
            int key = states.keyAt(index);
            Hashtable turnoutStates = (Hashtable) states.get(key);
            Turnout turnout = (Turnout) signalAspects.get(key);
            turnout.setStates(turnoutStates);
        }
    }

    /**
     * Works like saveTurnout: it writes the row, then either appends the new route and adds it to
     * its pane found by layer, or copies the data into the cached route with copyFrom.
     */
    public final void saveSwitch(TurnoutRoute turnoutRoute, boolean insert) {
        LocoDatabaseHelper routeDatabaseHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = routeDatabaseHelper.getWritableDatabase();
        LocoDatabaseHelper.saveTurnoutRoute(turnoutRoute, dB, insert);
        closeDatabases(routeDatabaseHelper, dB);
        TurnoutRoute localSprite = (TurnoutRoute) switches.get(turnoutRoute.getId());
        if (localSprite == null) {
            switches.append(turnoutRoute.getId(), turnoutRoute);
            ControlPane localPanel = (ControlPane) stations.get(turnoutRoute.layer);
            localPanel.addSprite(turnoutRoute);
        } else {
            localSprite.copyFrom(turnoutRoute);
        }
    }

    /**
     * Update path of saveSwitch, with insert false.
     */
    public final void saveSwitchDefault(TurnoutRoute paramTurnoutRoute) {
        saveSwitch(paramTurnoutRoute, false);
    }

    /**
     * Nothing is written when the route is not cached. A missing complex reference is filled from
     * signals before linking, because addSwitchEntryToRoute registers the route as a listener on
     * that complex.
     */
    public final void saveSwitchEntry(TurnoutRouteToComplex paramItem) {
        TurnoutRoute localSprite = (TurnoutRoute) switches.get(paramItem.routeId);
        if (localSprite != null) {
            LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = locoDatabaseHelper.getWritableDatabase();
            LocoDatabaseHelper.saveTurnoutRouteToComplex(paramItem, dB);
            closeDatabases(locoDatabaseHelper, dB);
            if (paramItem.complex == null)
                paramItem.complex = getSignal(paramItem.complexId);
            addSwitchEntryToRoute(paramItem);
        }
    }

    /**
     * Writes all entries in one session, then links them. Unlike saveSwitchEntry, it neither
     * checks that the route is cached nor fills complex, so each entry must already carry both.
     */
    public final void saveSwitchEntries(Vector entries) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        for (TurnoutRouteToComplex item : (Vector<TurnoutRouteToComplex>) entries) {
            LocoDatabaseHelper.saveTurnoutRouteToComplex(item, dB);
        }
        closeDatabases(dbHelper, dB);
        for (TurnoutRouteToComplex item : (Vector<TurnoutRouteToComplex>) entries) {
            addSwitchEntryToRoute(item);
        }
    }

    /**
     * Looks for a link with the same id in the route's list. A match takes routeId, pos, time,
     * complexId and complexState in place and keeps its listener registration. With no match, the
     * entry is appended and the route is registered with its complex. Example: with links 3 and 7,
     * id 7 is updated and id 9 is added.
     */
    private static void addSwitchEntryToRoute(TurnoutRouteToComplex paramItem) {
        TurnoutRoute localTurnoutRoute = (TurnoutRoute) switches.get(paramItem.routeId);
        int itemId = Integer.valueOf(paramItem.id);
        Iterator localIterator = localTurnoutRoute.complexLinks.iterator();
        TurnoutRouteToComplex localItem;
        // The loop leaves localItem null when the list runs out, and holds the matching link
        // otherwise.
        do {
            if (!localIterator.hasNext()) {
                localItem = null;
                break;
            }
            localItem = (TurnoutRouteToComplex) localIterator.next();
        } while (Integer.valueOf(localItem.id).intValue() != itemId);
        if (localItem == null) {
            localTurnoutRoute.complexLinks.add(paramItem);
            paramItem.complex.addListener(localTurnoutRoute);
        } else {
            localItem.routeId = paramItem.routeId;
            localItem.pos = paramItem.pos;
            localItem.time = paramItem.time;
            localItem.complexId = paramItem.complexId;
            localItem.complexState = paramItem.complexState;
        }
    }

    /**
     * With reload true, or on first use, all six layout maps are rebuilt from the database: panes,
     * then each pane's notes, then its sprites, filed by type and keyed by getId(). Otherwise it
     * returns the cached panes in key order without touching the database.
     */
    public final Vector loadStations(boolean reload) {
        Vector result;
        if ((reload) || (stations == null)) {
            stations = new SparseArray();
            signals = new SparseArray();
            signalAspects = new SparseArray();
            switches = new SparseArray();
            turnouts = new SparseArray();
            sections = new SparseArray();
            LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = locoDatabaseHelper.getReadableDatabase();
            // The returned Vector holds the same pane objects that are then stored in stations.
            result = LocoDatabaseHelper.getControlPanes(dB);
            Iterator paneIterator = result.iterator();
            while (true) {
                if (!paneIterator.hasNext()) {
                    // The database is closed before linking, since linking reads only the caches.
                    closeDatabases(locoDatabaseHelper, dB);

                    // link each route entry to its signal once everything is loaded
                    int count = switches.size();
                    // Linking waits for every pane because signals fills pane by pane, and a route
                    // can refer to a signal on a pane read later.
                    for (int j = 0; j < count; j++) {
                        TurnoutRoute turnoutRoute = (TurnoutRoute) switches.valueAt(j);
                        for (TurnoutRouteToComplex link : (Vector<TurnoutRouteToComplex>) turnoutRoute.complexLinks) {
                            // Only links without a complex are resolved, and each signal id must
                            // be among the loaded signals. The route at index j is registered as a
                            // listener of that signal.
                            if (link.complex == null) {
                                TurnoutComplex turnoutComplex = getSignal(link.complexId);
                                turnoutComplex.addListener((ChangeListener) switches.valueAt(j));
                                link.complex = turnoutComplex;
                            }
                        }
                    }
                    break;
                }
                ControlPane controlPane = (ControlPane) paneIterator.next();
                // The notes read from the database replace the pane's panes list.
                Vector<ControlNote> vector = LocoDatabaseHelper.getControlNotes(dB, controlPane.rowId);
                controlPane.panes = vector;
                for (ControlNote controlNote : vector) {
                    sections.append(controlNote.id, controlNote);
                }
                ArrayList<Sprite> paneSprites = LocoDatabaseHelper.getControlPaneItems(dB, controlPane.rowId);
                Iterator<Sprite> iterator = paneSprites.iterator();
                while (iterator.hasNext()) {
                    Sprite localSprite = iterator.next();
                    // Types are tested in this order. A sprite matching none of them still reaches
                    // the pane through setSprites but enters no type map.
                    if ((localSprite instanceof TurnoutComplex)) {
                        TurnoutComplex localSignal = (TurnoutComplex) localSprite;
                        signals.append(localSprite.getId(), localSignal);
                        for (Turnout localAccessory : localSignal.routes)
                            signalAspects.append(localAccessory.turnoutId, localAccessory);
                    } else if ((localSprite instanceof TurnoutRoute)) {
                        switches.append(localSprite.getId(), (TurnoutRoute) localSprite);
                    } else if ((localSprite instanceof ResponseModule)) {
                        turnouts.append(localSprite.getId(), (ResponseModule) localSprite);
                    }
                }
                controlPane.setSprites(paneSprites);
                stations.append(controlPane.rowId, controlPane);
            }
        } else {
            // On the cached path, a new Vector is built in ascending rowId order, the order
            // SparseArray keeps. The database path returns panes in whatever order getControlPanes
            // gives.
            result = new Vector();
            int size = stations.size();
            for (int i = 0; i < size; i++) {
                result.add((ControlPane) stations.valueAt(i));
            }
        }
        return result;
    }

    /**
     * Reloads only while stations is null. After reset the maps are empty, so an unknown id gives
     * null instead of a reload.
     */
    public final ControlPane getStation(int id) {
        if (stations == null)
            loadStations(true);
        return (ControlPane) stations.get(id);
    }

    public final ControlNote getSection(int id) {
        if (sections == null)
            loadStations(true);
        return (ControlNote) sections.get(id);
    }

    public final ResponseModule getTurnout(int id) {
        if (turnouts == null)
            loadStations(true);
        return (ResponseModule) turnouts.get(id);
    }

    public final TurnoutComplex getSignal(int id) {
        if (signals == null)
            loadStations(true);
        return (TurnoutComplex) signals.get(id);
    }

    /**
     * Returns the cached signal's routes array itself, so changes to it reach the cached signal.
     * The id must belong to a cached signal.
     */
    public final Turnout[] getSignalAspects(int id) {
        if (signals == null)
            loadStations(true);
        TurnoutComplex localTurnoutComplex = (TurnoutComplex) signals.get(id);
        return localTurnoutComplex.routes;
    }

    public final TurnoutRoute getSwitch(int id) {
        if (switches == null)
            loadStations(true);
        return (TurnoutRoute) switches.get(id);
    }

    /**
     * For each of the three sprite types, this deletes the row, drops the sprite from its type map
     * and removes it from its pane, found through getStation by layer.
     */
    public final void removeAccessory(Sprite sprite) {
        if ((sprite instanceof TurnoutComplex)) {
            TurnoutComplex turnoutComplex = (TurnoutComplex) sprite;
            LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase sqLiteDatabase = locoDatabaseHelper.getWritableDatabase();
            LocoDatabaseHelper.deleteTurnoutComplex(turnoutComplex, sqLiteDatabase);
            closeDatabases(locoDatabaseHelper, sqLiteDatabase);
            signals.remove(turnoutComplex.id);
            ControlPane controlPane = getStation(turnoutComplex.layer);
            controlPane.removeSprite(turnoutComplex);
        } else if ((sprite instanceof TurnoutRoute)) {
            TurnoutRoute routeSprite = (TurnoutRoute) sprite;
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getWritableDatabase();
            LocoDatabaseHelper.deleteTurnoutRoute(routeSprite, dB);
            closeDatabases(dbHelper, dB);
            switches.remove(routeSprite.getId());
            ControlPane routePane = getStation(routeSprite.layer);
            routePane.removeSprite(routeSprite);
        } else if ((sprite instanceof ResponseModule)) {
            ResponseModule turnout = (ResponseModule) sprite;
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getWritableDatabase();
            LocoDatabaseHelper.deleteResponseModule(turnout, dB);
            closeDatabases(dbHelper, dB);
            turnouts.remove(turnout.getId());
            ControlPane localStation = getStation(turnout.layer);
            localStation.removeSprite(turnout);
        }
        // Any sprite, including one of another type, is detached from the connection's observers
        // when it is a Worker and getInstance(false) returns a connection.
        RocoCentral localRemoteConnection = RocoCentral.getInstance(false);
        if ((localRemoteConnection != null) && ((sprite instanceof Worker)))
            localRemoteConnection.removeObserver((Worker) sprite);
    }

    /**
     * Deletes the row, drops the note from sections, and removes it by equals from its pane's
     * panes list.
     */
    public final void removeSection(ControlNote paramSection) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.deleteControlNote(paramSection, dB);
        closeDatabases(dbHelper, dB);
        sections.remove(paramSection.id);
        ControlPane localStation = getStation(paramSection.controlPaneId);
        localStation.panes.remove(paramSection);
    }

    /**
     * The route must be cached and the entry must carry its complex. After the delete, the route
     * stops listening to that complex.
     */
    public final void removeSwitchEntry(TurnoutRouteToComplex paramItem) {
        LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = locoDatabaseHelper.getWritableDatabase();
        LocoDatabaseHelper.deleteTurnoutRouteToComplex(paramItem, dB);
        closeDatabases(locoDatabaseHelper, dB);
        TurnoutRoute localSprite = (TurnoutRoute) switches.get(paramItem.routeId);
        localSprite.complexLinks.remove(paramItem);
        paramItem.complex.removeListener(localSprite);
    }

    /**
     * A null or empty array returns before any database is opened.
     */
    public final void removeAspects(Turnout[] paramAccessory) {
        if ((paramAccessory != null) && (paramAccessory.length != 0)) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getWritableDatabase();
            LocoDatabaseHelper.deleteTurnouts(paramAccessory, dB);
            closeDatabases(dbHelper, dB);
            for (Turnout localAccessory : paramAccessory)
                signalAspects.remove(localAccessory.turnoutId);
        }
    }

    /**
     * Each Integer goes to deleteTurnoutsByPosition and also serves as the signalAspects key whose
     * states are set to null. All deletes share one session, closed when the iterator runs out,
     * and every id must be cached.
     */
    public final void removeAspectIds(ArrayList ids) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        Iterator localIterator = ids.iterator();
        while (true) {
            if (!localIterator.hasNext()) {
                closeDatabases(dbHelper, dB);
                return;
            }
            Integer localInteger = (Integer) localIterator.next();
            LocoDatabaseHelper.deleteTurnoutsByPosition(localInteger.intValue(), dB);
            Turnout localAccessory = (Turnout) signalAspects.get(localInteger.intValue());
            localAccessory.setStates((Hashtable) null);
        }
    }

    /**
     * Returns what getMax gives for Turnout.addressColumn in Turnout.tableName.
     */
    public final int getLoadedCount() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        int i = LocoDatabaseHelper.getMax(Turnout.tableName, Turnout.addressColumn, dB);
        closeDatabases(dbHelper, dB);
        return i;
    }

    /**
     * Cache-only lookup that never reads the database; it returns null when the cache is not
     * loaded or has no such id.
     */
    private static Vehicle findCachedTrain(int i) {
        Vehicle cached = null;
        if (objects != null)
            cached = (Vehicle) objects.get(i);
        return cached;
    }

    /**
     * Does nothing while the cache is null. Otherwise sortedCache is dropped. A vehicle already
     * cached under the id takes the new data through copyFrom, so existing references stay valid;
     * a new id is added as is.
     */
    private void cacheTrain(Vehicle vehicle) {
        if (objects != null) {
            sortedCache = null;
            Vehicle localVehicle = (Vehicle) objects.get(vehicle.id.intValue());
            if (localVehicle == null) {
                objects.put(vehicle.id, vehicle);
            } else {
                localVehicle.copyFrom(vehicle);
            }
        }
    }

    /**
     * A null class selects every vehicle. The result is sorted with Collections.sort, so it
     * follows the vehicles' natural order. An unloaded cache gives an empty Vector.
     */
    private static Vector getObjectsOfClass(Class paramClass) {
        Vector localVector = new Vector();
        if (objects != null) {
            int j = objects.size();
            for (int i = 0; i < j; i++) {
                Vehicle localVehicle = (Vehicle) objects.valueAt(i);
                if (paramClass == null) {
                    localVector.add(localVehicle);
                } else if (paramClass.isInstance(localVehicle)) {
                    localVector.add(localVehicle);
                }
            }
            Collections.sort(localVector);
        }
        return localVector;
    }

    /**
     * Picks the list by runtime type. Null gives every vehicle; Loco, then Wagon, Accessory and
     * RailObjectRoute give their own lists; any other type gives null.
     */
    public final Vector getRelatedTrains(Vehicle vehicle) {
        Vector localVector;
        if (vehicle == null) {
            localVector = loadTrains(false);
        } else if ((vehicle instanceof Loco)) {
            localVector = loadLocos(false);
        } else if ((vehicle instanceof Wagon)) {
            localVector = loadSignalsTrains(false);
        } else if ((vehicle instanceof Accessory)) {
            localVector = loadAccessories(false);
        } else if ((vehicle instanceof RailObjectRoute)) {
            localVector = loadFunctionTrains(false);
        } else {
            localVector = null;
        }
        return localVector;
    }

    /**
     * The first load fills the cache. A reload copies each row read into the object already cached
     * under its id, so every id read must be cached; cached vehicles missing from the database
     * stay. The result is a new sorted Vector, and sortedCache is left as it was.
     */
    public final Vector loadTrains(boolean reload) {
        Vector vector;
        if (reload || (objects == null)) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            Vector localVector = Vehicle.loadAll(dB);
            closeDatabases(dbHelper, dB);
            if (objects == null) {
                objects = new SparseArray();
                Iterator<Vehicle> newIterator = localVector.iterator();
                while (newIterator.hasNext()) {
                    Vehicle newVehicle = newIterator.next();
                    objects.append(newVehicle.id, newVehicle);
                }
            } else {
                Iterator<Vehicle> loadedIterator = localVector.iterator();
                while (loadedIterator.hasNext()) {
                    Vehicle loadedVehicle = loadedIterator.next();
                    Vehicle cachedVehicle = (Vehicle) objects.get(loadedVehicle.id.intValue());
                    cachedVehicle.copyFrom(loadedVehicle);
                }
            }
            vector = new Vector();
            int j = objects.size();
            for (int i = 0; i < j; i++) {
                vector.add((Vehicle) objects.valueAt(i));
            }
            Collections.sort(vector);
        } else {
            vector = getObjectsOfClass(null);
        }
        return vector;
    }

    /**
     * Loads only when asked to or when not loaded, then filters by class; the three methods below
     * follow the same pattern.
     */
    public final Vector loadLocos(boolean reload) {
        if ((reload) || (objects == null))
            loadTrains(reload);
        return getObjectsOfClass(Loco.class);
    }

    public final Vector loadSignalsTrains(boolean reload) {
        if ((reload) || (objects == null))
            loadTrains(reload);
        return getObjectsOfClass(Wagon.class);
    }

    public final Vector loadAccessories(boolean reload) {
        if ((reload) || (objects == null))
            loadTrains(reload);
        return getObjectsOfClass(Accessory.class);
    }

    public final Vector loadFunctionTrains(boolean reload) {
        if ((reload) || (objects == null))
            loadTrains(reload);
        return getObjectsOfClass(RailObjectRoute.class);
    }

    /**
     * Uses the route's own railObjectIds or, when that is null, the list on the vehicle that
     * findTrain returns for the same id, which must be a RailObjectRoute. Ids that findTrain
     * cannot resolve are skipped: ids [4, 9] with 9 unknown give a Vector holding vehicle 4.
     */
    public final Vector getLinkedTrains(RailObjectRoute paramLoco) {
        Vector railObjectIds;
        if (paramLoco.railObjectIds == null) {
            railObjectIds = ((RailObjectRoute) findTrain(paramLoco.id.intValue())).railObjectIds;
        } else {
            railObjectIds = paramLoco.railObjectIds;
        }
        Vector linked = new Vector();
        if (railObjectIds != null) {
            Iterator<Integer> idIterator = railObjectIds.iterator();
            while (true) {
                if (!idIterator.hasNext()) {
                    break;
                }
                Integer localInteger = idIterator.next();
                Vehicle linkedVehicle = findTrain(localInteger.intValue());
                if (linkedVehicle != null)
                    linked.add(linkedVehicle);
            }
        }
        return linked;
    }

    /**
     * A cached vehicle answers with getAddress. Otherwise the int from getDecoder becomes the text
     * of a new EncodedValue; for example, 3 becomes new EncodedValue("3").
     */
    public final EncodedValue getDecoderMode(int id) {
        Vehicle localVehicle = findCachedTrain(id);
        EncodedValue localEncodedValue;
        if (localVehicle != null) {
            localEncodedValue = localVehicle.getAddress();
        } else {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            int i = LocoDatabaseHelper.getDecoder(dB, id);
            closeDatabases(dbHelper, dB);
            localEncodedValue = new EncodedValue(String.valueOf(i));
        }
        return localEncodedValue;
    }

    /**
     * Removes the vehicle from the cache and drops sortedCache, then deletes by runtime type in
     * the order Loco, Wagon, Accessory, RailObjectRoute, DemoLoco. For a RailObjectRoute only
     * removeRelations runs. The method returns false on every path.
     */
    public final boolean deleteTrain(Vehicle vehicle) {
        int i = vehicle.id;
        if (objects != null)
            objects.remove(i);
        sortedCache = null;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        if ((vehicle instanceof Loco))
            Loco.delete((Loco) vehicle, dB);
        else if ((vehicle instanceof Wagon))
            Wagon.delete((Wagon) vehicle, dB);
        else if ((vehicle instanceof Accessory))
            Accessory.delete((Accessory) vehicle, dB);
        else if ((vehicle instanceof RailObjectRoute)) {
            RailObjectRoute.removeRelations((RailObjectRoute) vehicle, dB);
        } else if ((vehicle instanceof DemoLoco)) {
            DemoLoco.delete((DemoLoco) vehicle, dB);
        }
        closeDatabases(dbHelper, dB);
        return false;
    }


    /**
     * Saves with the insert flag false and refreshes the cache. For a DemoLoco it then passes
     * address, parsed as an int, to every callback registered under that loco's id. A
     * non-numeric address throws NumberFormatException before any callback runs. A vehicle
     * matching none of the types is neither saved nor cached.
     */
    public final void updateTrain(Vehicle vehicle) {
        LocoDatabaseHelper dbHelper;
        SQLiteDatabase dB;

        if ((vehicle instanceof Loco)) {
            Loco loco = (Loco) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            Loco.save(loco, dB, false);
            closeDatabases(dbHelper, dB);
            cacheTrain(loco);
        } else if ((vehicle instanceof Wagon)) {
            Wagon localVehicle = (Wagon) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            Wagon.save(localVehicle, dB, false);
            closeDatabases(dbHelper, dB);
            cacheTrain(localVehicle);
        } else if ((vehicle instanceof Accessory)) {
            Accessory localVehicle = (Accessory) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            Accessory.save(localVehicle, dB, false);
            closeDatabases(dbHelper, dB);
            cacheTrain(localVehicle);
        } else if ((vehicle instanceof RailObjectRoute)) {
            RailObjectRoute localVehicle = (RailObjectRoute) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            RailObjectRoute.saveRelations(localVehicle, dB);
            closeDatabases(dbHelper, dB);
            cacheTrain(localVehicle);
        } else if ((vehicle instanceof DemoLoco)) {
            DemoLoco demoLoco = (DemoLoco) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            DemoLoco.save(demoLoco, dB, false);
            closeDatabases(dbHelper, dB);
            cacheTrain(demoLoco);
            int i = demoLoco.id;
            int j = Integer.valueOf(demoLoco.address.toString());
            Vector localVector;
            // Callbacks run on the calling thread in registration order, after the cache already
            // holds the saved loco.
            if (callbacks != null) {
                localVector = (Vector) callbacks.get(i);
                if (localVector != null) {
                    Iterator localIterator = localVector.iterator();
                    while (localIterator.hasNext()) {
                        ValueCallback localCallback = (ValueCallback) localIterator.next();
                        localCallback.onValue(j);
                    }
                }
            }
        }
    }

    /**
     * Saves with insert true for Loco, Wagon and Accessory, and through saveRelations for a
     * RailObjectRoute. A vehicle matching none of these is not written but still reaches
     * cacheTrain.
     */
    public final void insertTrain(Vehicle vehicle) {
        SQLiteDatabase dB;
        LocoDatabaseHelper dbHelper;

        if ((vehicle instanceof Loco)) {
            Loco loco = (Loco) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            Loco.save(loco, dB, true);
            closeDatabases(dbHelper, dB);
        } else if ((vehicle instanceof Wagon)) {
            Wagon wagon = (Wagon) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            Wagon.save(wagon, dB, true);
            closeDatabases(dbHelper, dB);
        } else if ((vehicle instanceof Accessory)) {
            Accessory accessory = (Accessory) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            Accessory.save(accessory, dB, true);
            closeDatabases(dbHelper, dB);
        } else if ((vehicle instanceof RailObjectRoute)) {
            RailObjectRoute localVehicle = (RailObjectRoute) vehicle;
            dbHelper = new LocoDatabaseHelper(appContext);
            dB = dbHelper.getWritableDatabase();
            RailObjectRoute.saveRelations(localVehicle, dB);
            closeDatabases(dbHelper, dB);
        }
        cacheTrain(vehicle);
    }


    /**
     * The returned vector is the cache itself, so changes a caller makes to it show up in later
     * calls. A vehicle is included when isActive() returns true. cacheTrain, deleteTrain and
     * reset drop the cache so it is rebuilt.
     */
    public final Vector getVisibleTrains(boolean reload) {
        Vector<Vehicle> visible;
        if ((!reload) && (sortedCache != null)) {
            visible = sortedCache;
        } else {
            if ((reload) || (objects == null)) {
                loadTrains(reload);
            }
            visible = new Vector();
            int j = objects.size();
            for (int i = 0; i < j; i++) {
                Vehicle localVehicle = (Vehicle) objects.valueAt(i);
                if (localVehicle.isActive()) {
                    visible.add(localVehicle);
                }
            }
            // Sorted after filtering, so the list follows the vehicles' natural order.
            Collections.sort(visible);
            sortedCache = visible;
        }
        return visible;
    }

    /**
     * Checks the cache first, then the database. A vehicle read from the database is cached only
     * if the cache is loaded, and null is returned when neither source has the id.
     */
    public final Vehicle findTrain(int id) {
        Vehicle vehicle = findCachedTrain(id);
        if (vehicle == null) {
            LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = locoDatabaseHelper.getReadableDatabase();
            vehicle = Vehicle.findById(id, dB);
            closeDatabases(locoDatabaseHelper, dB);
            if (vehicle != null)
                cacheTrain(vehicle);
        }
        return vehicle;
    }

    /**
     * A cached vehicle is returned only if it is a Loco. Otherwise the loco is read with
     * LocoDatabaseHelper.getLoco and cached. Any exception along the way is printed, and null is
     * returned.
     */
    public final Loco getLoco(int id) {
        Vehicle localVehicle = findCachedTrain(id);
        if ((localVehicle != null) && ((localVehicle instanceof Loco))) {
            return (Loco) localVehicle;
        }

        Loco result = null;
        try {
            LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = locoDatabaseHelper.getReadableDatabase();
            Loco loco = LocoDatabaseHelper.getLoco(dB, id);
            closeDatabases(locoDatabaseHelper, dB);
            if (loco == null) {
                return null;
            }

            cacheTrain(loco);
            result = loco;
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return result;
    }


    /**
     * A null vehicle gets a fresh array of 24 empty slots. A cached vehicle that has functions
     * answers from its own array. Otherwise the array is read from the database and, if the
     * vehicle is cached, stored on it for later calls.
     */
    public final Shortcut[] getFunctions(Vehicle paramVehicle) {
        Shortcut[] result;
        if (paramVehicle == null) {
            result = new Shortcut[24];
        } else {
            Vehicle localVehicle = findCachedTrain(paramVehicle.id.intValue());
            if ((localVehicle == null) || (!localVehicle.hasFunctions())) {
                LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
                SQLiteDatabase dB = locoDatabaseHelper.getReadableDatabase();
                result = LocoDatabaseHelper.getFunctions(dB, paramVehicle.id.intValue());
                closeDatabases(locoDatabaseHelper, dB);
                if (localVehicle != null)
                    localVehicle.setFunctions(result);
            } else {
                result = localVehicle.getFunctions();
            }
        }
        return result;
    }

    /**
     * Reads the shortcut by id. When its owner is cached with functions, the shortcut goes into
     * the owner's array at getPosition, so the cache and the caller share this object. The id must
     * exist, since getLocationId is called on the result.
     */
    public final Shortcut getFunction(int id) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Shortcut function = LocoDatabaseHelper.getFunction(dB, id);
        closeDatabases(dbHelper, dB);
        Vehicle localVehicle = findCachedTrain(function.getLocationId());
        if ((localVehicle != null) && (localVehicle.hasFunctions())) {
            Shortcut[] vehicleFunctions = localVehicle.getFunctions();
            vehicleFunctions[function.getPosition()] = function;
        }
        return function;
    }

    /**
     * The last argument is true only when getRowId() is zero or more, while updateFunction passes
     * false. The vehicle cache is not touched.
     */
    public final void insertFunction(Shortcut shortcut) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveFunction(shortcut, db, shortcut.getLocationId(), shortcut.getRowId() >= 0);
        closeDatabases(dbHelper, db);
    }


    /**
     * Writes the shortcut, replaces the slot at getPosition in the cached owner's array, then
     * closes the database.
     */
    public final void updateFunction(Shortcut shortcut) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveFunction(shortcut, db, shortcut.getLocationId(), false);
        Vehicle localVehicle = findCachedTrain(shortcut.getLocationId());
        if ((localVehicle != null) && (localVehicle.hasFunctions())) {
            Shortcut[] vehicleFunctions = localVehicle.getFunctions();
            vehicleFunctions[shortcut.getPosition()] = shortcut;
        }
        closeDatabases(dbHelper, db);
    }

    /**
     * Calls deleteRelation for the pair, then removes the wagon's id from the cached route's
     * railObjectIds and the wagon from resolvedList. When railObjectIds is set, the wagon must be
     * cached, since the loop compares against its id.
     */
    public final void linkTrains(int locoId, int wagonId) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        RailObjectRoute.deleteRelation(locoId, wagonId, db);
        closeDatabases(dbHelper, db);
        Vehicle localVehicle = findCachedTrain(locoId);
        if ((localVehicle != null) && ((localVehicle instanceof RailObjectRoute))) {
            Vehicle linkedVehicle = findCachedTrain(wagonId);
            RailObjectRoute route = (RailObjectRoute) localVehicle;
            if (route.railObjectIds != null) {
                Iterator idIterator = route.railObjectIds.iterator();
                Integer linkedId;
                do {
                    if (!idIterator.hasNext()) {
                        linkedId = null;
                        break;
                    }
                    linkedId = (Integer) idIterator.next();

                } while (!linkedId.equals(linkedVehicle.id));
                // linkedId is an Integer, so Vector.remove(Object) is chosen and the element is
                // removed by value, not by index. A wagon id missing from the list leaves linkedId
                // null here.
                route.railObjectIds.remove(linkedId);
            }
            if (route.resolvedList != null)
                route.resolvedList.remove(linkedVehicle);
        }
    }

    /**
     * Closes the database directly, then clears the slot at getPosition in the cached owner's
     * array.
     */
    public final void deleteFunction(Shortcut shortcut) {
        SQLiteDatabase db = new LocoDatabaseHelper(appContext).getWritableDatabase();
        LocoDatabaseHelper.deleteFunction(shortcut, db);
        db.close();
        Vehicle localVehicle = findCachedTrain(shortcut.getLocationId());
        if ((localVehicle != null) && (localVehicle.hasFunctions())) {
            Shortcut[] vehicleFunctions = localVehicle.getFunctions();
            vehicleFunctions[shortcut.getPosition()] = null;
        }
    }

    /**
     * Decides from the getType string, and the first match wins. RailObjectRoute.tableName gives
     * false. Loco.TYPE gives true when the loco has at least 3 loco_speed rows, so 2 rows give
     * false and 3 give true. Wagon.TABLE_NAME2 and Accessory.tableName give true, and anything
     * else gives false.
     */
    public final boolean isEngineRunning(Vehicle lastUsed) {
        boolean bool2 = false;
        String str = lastUsed.getType();
        if (str.equals(RailObjectRoute.tableName)) {
            return false;
        }

        if (str.equals(Loco.TYPE)) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            int i = LocoDatabaseHelper.count("loco_speed", "loco_id=?", new String[]{String.valueOf(lastUsed.id)}, dB);
            closeDatabases(dbHelper, dB);
            return i >= 3;
        }

        if (str.equals(Wagon.TABLE_NAME2)) {
            return true;
        }

        if (str.equals(Accessory.tableName)) {
            return true;
        }

        return bool2;
    }

    /**
     * Does nothing for a cab without a path. Otherwise the cab's directory is deleted recursively
     * and its row removed. Every Loco returned by loadLocos(false) then gets an empty drivers cab,
     * whichever cab it used.
     */
    public final void deleteCategory(CabItem driverscab) {
        if (driverscab.hasPath()) {
            File localFileDir = new File(driverscab.getPath());
            FileUtils.deleteRecursively(localFileDir);
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            LocoDatabaseHelper.deleteCab(dB, driverscab);
            closeDatabases(dbHelper, dB);
            Vector localList = loadLocos(false);
            Iterator<Vehicle> localIterator = localList.iterator();
            while (localIterator.hasNext()) {
                Loco localLoco = (Loco) localIterator.next();
                localLoco.setDriversCab("");
            }
        }
    }

    /**
     * Reads the cab list from the database on each call; nothing is cached.
     */
    public final ArrayList getCategories() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        ArrayList cabs = LocoDatabaseHelper.getCabs(dB);
        closeDatabases(dbHelper, dB);
        return cabs;
    }

    /**
     * Returns the first cab whose name equals the argument and, when type is non-null, whose
     * getType() equals type. A null type matches any type, and null is returned when nothing
     * matches.
     */
    public final CabItem findCategory(String name, String type) {
        Iterator<CabItem> cabIterator = getCategories().iterator();
        do {
            if (!cabIterator.hasNext()) {
                return null;
            }
            CabItem localDriverscab = cabIterator.next();


            if ((localDriverscab.name.equals(name)) && (((type == null) || (localDriverscab.getType().equals(type))))) {
                return localDriverscab;
            }
        } while (true);
    }

    /**
     * A null cab is ignored.
     */
    public final void saveCategory(CabItem driverscab) {
        if (driverscab != null) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getWritableDatabase();
            LocoDatabaseHelper.saveCab(driverscab, dB);
            closeDatabases(dbHelper, dB);
        }
    }

    public final DriverscabRecord[] getLocoFiles(Loco loco) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        DriverscabRecord[] records = LocoDatabaseHelper.getDriverscabFunctions(loco, dB);
        closeDatabases(dbHelper, dB);
        return records;
    }

    /**
     * A blocking GET that returns the body only for status 200. Any other status, a protocol error
     * or an I/O error yields downloadErrorMarker. The connection manager is shut down in every
     * case.
     */
    private static String fetchCabsJson() {
        StringBuilder localStringBuilder = new StringBuilder();
        DefaultHttpClient localClient = new DefaultHttpClient();
        try {
            HttpGet localRequest = new HttpGet(CABS_URL);
            HttpResponse localResponse = localClient.execute(localRequest);
            if (localResponse.getStatusLine().getStatusCode() == 200) {
                InputStream localStream = localResponse.getEntity().getContent();
                BufferedReader localReader = new BufferedReader(new InputStreamReader(localStream));
                try {
                    while (true) {
                        String str = localReader.readLine();
                        if (str == null)
                            break;
                        // readLine drops line terminators, so lines are joined with nothing
                        // between them. JSON parsing is unaffected when those breaks were
                        // whitespace.
                        localStringBuilder.append(str);
                    }
                } finally {
                    localReader.close();
                }
                return localStringBuilder.toString();
            }
        } catch (ClientProtocolException clientException) {
            clientException.printStackTrace();
            return downloadErrorMarker;
        } catch (IOException ioException) {
            ioException.printStackTrace();
        } finally {
            localClient.getConnectionManager().shutdown();
        }
        return downloadErrorMarker;
    }

    /**
     * Runs the download on the calling thread and makes one OfficialCab per JSON object in the
     * products array. A missing, null or non-array products value gives an empty list, and
     * elements that are not objects are skipped.
     */
    public static ArrayList loadOnlineProducts() {
        ArrayList localArrayList = new ArrayList();
        String str = fetchCabsJson();
        try {
            JSONObject jsonObject = new JSONObject(str);
            if ((!jsonObject.has(KEY_PRODUCTS)) || (jsonObject.isNull(KEY_PRODUCTS))) {
                return localArrayList;
            }

            JSONArray productsArray = jsonObject.optJSONArray(KEY_PRODUCTS);
            if (productsArray == null) {
                return localArrayList;
            }

            int i = 0;
            while (true) {
                if (i >= productsArray.length()) {
                    return localArrayList;
                }
                JSONObject productObject = productsArray.optJSONObject(i);
                if (productObject != null) {
                    OfficialCab localOfficialCab = new OfficialCab(productObject);
                    localArrayList.add(localOfficialCab);
                }
                i++;
            }
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            // A failed download always ends here, since the marker text is not a JSON object.
            // Other parse failures return the list as built so far.
            if (str.equals(downloadErrorMarker))
                localArrayList = new ArrayList();
        }
        return localArrayList;
    }

    /**
     * Only deletes the loco's drivers-cab function rows; nothing else is written for the loco.
     */
    public final void saveLoco(Loco loco) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.deleteDriverscabFunctions(loco, dB);
        closeDatabases(dbHelper, dB);
    }


    /**
     * Deletes the given drivers-cab function record.
     */
    public final void saveDriver(DriverscabRecord record) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.deleteDriverscabFunction(record, dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Writes the drivers-cab text and mirrors it on the cached Loco, if there is one.
     */
    public final void saveLocoText(int locoId, String driversCab) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setDriverscab(locoId, driversCab, dB);
        closeDatabases(dbHelper, dB);
        Vehicle localVehicle = findCachedTrain(locoId);
        if ((localVehicle != null) && ((localVehicle instanceof Loco))) {
            Loco localLoco = (Loco) localVehicle;
            localLoco.setDriversCab(driversCab);
        }
    }

    public final void saveDriverFunction(DriverscabRecord paramDriverscabRecord, int locoId, boolean insert) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveDriverscabFunction(paramDriverscabRecord, locoId, dB, insert);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Update form with insert false, keyed by the loco's id.
     */
    public final void saveDriverFunction(DriverscabRecord paramDriverscabRecord, Loco loco) {
        saveDriverFunction(paramDriverscabRecord, loco.id.intValue(), false);
    }


    /**
     * Writes the whole list for the loco in one call and one session.
     */
    public final void saveDriverscabFunctions(ArrayList paramDriverscabRecords, Loco paramLoco) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.saveDriverscabFunctions(paramDriverscabRecords, dB, paramLoco);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Reads the LocoSpeed rows for the loco on each call; nothing is cached.
     */
    public final Vector getZ21Items(int locoId) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        Vector localVector = LocoSpeed.loadForLoco(locoId, dB);
        closeDatabases(dbHelper, dB);
        return localVector;
    }

    /**
     * Saves with insert true here and with false in the update method below.
     */
    public final void saveZ21Item(LocoSpeed paramLocoSpeed) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoSpeed.save(paramLocoSpeed, dB, true);
        closeDatabases(dbHelper, dB);
    }

    public final void updateZ21Item(LocoSpeed paramLocoSpeed) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoSpeed.save(paramLocoSpeed, dB, false);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Runs LocoSpeed.removeDuplicates on the database.
     */
    public final void clearZ21Items() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoSpeed.removeDuplicates(dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Null until a resolver or setAddress supplies an address, and null again after setCentralIp.
     */
    public final InetSocketAddress getAddress() {
        return serverAddress;
    }

    public final void setAddress(InetSocketAddress paramInetSocketAddress) {
        serverAddress = paramInetSocketAddress;
    }


    public final String getIndicatorSetting() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        String str = LocoDatabaseHelper.getGlobalValue(KEY_INDICATOR, dB);
        closeDatabases(dbHelper, dB);
        return str;
    }

    public final void setIndicatorSetting(String value) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_INDICATOR, value, dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Static, but reads instance directly, so getInstance(Context) must have run first. Returns
     * the entries of the export directory, or an empty list when it is not a directory.
     */
    public static ArrayList listFiles() {
        ArrayList localArrayList = new ArrayList();
        File exportDir = instance.getExportDir();
        if (exportDir.isDirectory()) {
            File[] arrayOfFiles = exportDir.listFiles();
            for (int i = 0; i < arrayOfFiles.length; i++)
                localArrayList.add(arrayOfFiles[i]);
        }
        return localArrayList;
    }

    /**
     * Context.getDir creates the private directory when it is missing. These static helpers need a
     * context already set through getInstance(Context).
     */
    public static File getLayoutsDir() {
        return getInstance().appContext.getDir("railZ21-layouts", Context.MODE_PRIVATE);
    }

    public static File getBackupDir() {
        return getInstance().appContext.getDir("railZ21-backup", Context.MODE_PRIVATE);
    }

    /**
     * Uses the external folder when storage is mounted. mkdirs returns false for a folder that
     * already exists, so the exists check keeps that case; only a folder that cannot be created
     * falls back to the private layouts directory.
     */
    public static File getLayoutsExternalDir() {
        File layoutsDir;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String str = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "railZ21-layouts";
            layoutsDir = new File(str);
            if (!layoutsDir.mkdirs()) {
                if (!layoutsDir.exists()) {
                    layoutsDir = getLayoutsDir();
                }
            }
        } else {
            layoutsDir = getLayoutsDir();
        }
        return layoutsDir;
    }

    /**
     * Makes the same choice as getLayoutsExternalDir as an early return: the external folder when
     * it exists or can be created, otherwise a private directory.
     */
    public static File getCacheDir() {
        File cacheDir;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String str = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "railZ21-cache";
            cacheDir = new File(str);
            if (cacheDir.mkdirs() || cacheDir.exists()) {
                return cacheDir;
            }
        }
        cacheDir = getInstance().appContext.getDir("railZ21-cache", Context.MODE_PRIVATE);
        return cacheDir;
    }

    public final File getDriversCabDir() {
        return appContext.getDir("driverscab", Context.MODE_PRIVATE);
    }

    public final File getCommunityCabDir() {
        return appContext.getDir("driverscab-community", Context.MODE_PRIVATE);
    }

    /**
     * Builds the path only; no file is created.
     */
    public final String getTempCabPath() {
        File tempDir = appContext.getDir("driverscabTemp", Context.MODE_PRIVATE);
        return tempDir.getAbsolutePath() + File.separator + "driverscab.z21";
    }

    /**
     * A File under the files directory named by TYPE_LOCO; nothing is created.
     */
    public final File getLocalLayoutFile() {
        String filesPath = appContext.getFilesDir().getAbsolutePath();
        return new File(filesPath + File.separator + TYPE_LOCO);
    }

    public final File getExportDir() {
        return appContext.getDir("export", Context.MODE_WORLD_READABLE);
    }

    public final File getFilesDir() {
        return appContext.getFilesDir();
    }

    /**
     * The direct-control address, when set, takes precedence over the stored central address.
     */
    public final String getCentralIp() {
        return layoutName == null ? loadCentralIp() : layoutName;
    }

    public final String getCachedLayoutName() {
        return layoutName;
    }

    /**
     * A changed address is stored, and serverAddress is cleared so the next getInstance(Context)
     * starts a new resolver.
     */
    public final void setCentralIp(String ip) {
        if (centralIp != ip) {
            centralIp = ip;
            serverAddress = null;
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getWritableDatabase();
            LocoDatabaseHelper.setGlobalValue(KEY_CENTRAL_IP, centralIp, dB);
            closeDatabases(dbHelper, dB);
        }
    }


    /**
     * Reads the database only while centralIp is null and a context exists. A missing row keeps it
     * null, so later calls query again.
     */
    public final String loadCentralIp() {
        if ((centralIp == null) && (appContext != null)) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            centralIp = LocoDatabaseHelper.getGlobalValue(KEY_CENTRAL_IP, dB);
            closeDatabases(dbHelper, dB);
        }
        return centralIp;
    }


    /**
     * Returns -1 when no value is stored; stored text that is not an integer throws
     * NumberFormatException.
     */
    public final int getCallSetting() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        String str = LocoDatabaseHelper.getGlobalValue(KEY_CALL, dB);
        int i = -1;
        if (str != null)
            i = Integer.valueOf(str).intValue();
        closeDatabases(dbHelper, dB);
        return i;
    }

    public final void setCallSetting(int value) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_CALL, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }


    /**
     * The parsed value, or -1 when there is no row, is kept in loLoSpeedFlag, so the database is
     * read at most once before setWipeSetting.
     */
    public final int getWipeSetting() {
        if (loLoSpeedFlag == null) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            String str = LocoDatabaseHelper.getGlobalValue(KEY_WIPE, dB);
            if (str != null) {
                loLoSpeedFlag = Integer.valueOf(str);
            } else {
                loLoSpeedFlag = -1;
            }
            closeDatabases(dbHelper, dB);
        }
        return loLoSpeedFlag;
    }

    public final void setWipeSetting(int value) {
        loLoSpeedFlag = value;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_WIPE, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Updates the memo first, so isInvertDirection returns the new value without a read.
     */
    public final void setInvertDirection(boolean value) {
        invertDirectionFlag = value;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_INVERT_LOCO_DIRECTION, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case, so a missing row gives false.
     */
    public final boolean isInvertDirection() {
        if (invertDirectionFlag == null) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            invertDirectionFlag = Boolean.valueOf(LocoDatabaseHelper.getGlobalValue(KEY_INVERT_LOCO_DIRECTION, dB));
            closeDatabases(dbHelper, dB);
        }
        return invertDirectionFlag;
    }

    public final void setShowAddress(boolean value) {
        showAddressFlag = value;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_SHOW_TURNOUT_ADDRESS, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * A missing row counts as "true", so the default here is true.
     */
    public final boolean isShowAddress() {
        if (showAddressFlag == null) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            String str = LocoDatabaseHelper.getGlobalValue(KEY_SHOW_TURNOUT_ADDRESS, dB);
            showAddressFlag = Boolean.valueOf(str == null ? "true" : str);
            closeDatabases(dbHelper, dB);
        }
        return showAddressFlag;
    }

    public final void setUsePassword(boolean value) {
        ownDirectionFlag = value;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_USE_PASSWORD, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * A missing row counts as "false".
     */
    public final boolean isUsePassword() {
        if (ownDirectionFlag == null) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            String str = LocoDatabaseHelper.getGlobalValue(KEY_USE_PASSWORD, dB);
            ownDirectionFlag = Boolean.valueOf(str == null ? "false" : str);
            closeDatabases(dbHelper, dB);
        }
        return ownDirectionFlag;
    }


    public final void setPassword(String value) {
        password = value;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_PASSWORD, value, dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * The first call reads the row; later calls return the memo until setPassword runs.
     */
    public final String getPassword() {
        if (password == null) {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            String str = LocoDatabaseHelper.getGlobalValue(KEY_PASSWORD, dB);
            password = str == null ? "" : str;
            closeDatabases(dbHelper, dB);
        }
        return password;
    }

    /**
     * Returns -1 when no value is stored; non-integer text throws NumberFormatException.
     */
    public final int getHomeSetting() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        int i = -1;
        String str2 = LocoDatabaseHelper.getGlobalValue(KEY_HOME, dB);
        if (str2 != null) {
            i = Integer.valueOf(str2).intValue();
        }
        closeDatabases(dbHelper, dB);
        return i;
    }

    public final void setHomeSetting(int value) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_HOME, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Writes the same key as setStopSettingValue below.
     */
    public final void setStopSetting(int value) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_STOP, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Defaults to STATE_1 when no value is stored.
     */
    public final int getStopSetting() {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getReadableDatabase();
        int i = STATE_1;
        String str1 = LocoDatabaseHelper.getGlobalValue(KEY_STOP, dB);
        if (str1 != null) {
            i = Integer.valueOf(str1).intValue();
        }
        closeDatabases(dbHelper, dB);
        return i;
    }

    public final void setStopSettingValue(int value) {
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_STOP, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }


    /**
     * Returns the memo if it is set. Otherwise it returns the stored value, or 200 when there is
     * none, without memoizing it. Example: with no row and no setter call, every call returns 200
     * after its own database read.
     */
    public final int getTurnoutSwitchTime() {
        int i;
        if (turnoutSwitchTime != null) {
            i = turnoutSwitchTime;
        } else {
            LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
            SQLiteDatabase dB = dbHelper.getReadableDatabase();
            String str = LocoDatabaseHelper.getGlobalValue(KEY_TURNOUT_SWITCH_TIME, dB);
            closeDatabases(dbHelper, dB);

            if (str == null) {
                i = 200;
            } else {
                i = Integer.valueOf(str).intValue();
            }
        }
        return i;
    }

    public final void setTurnoutSwitchTime(int value) {
        turnoutSwitchTime = value;
        LocoDatabaseHelper dbHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = dbHelper.getWritableDatabase();
        LocoDatabaseHelper.setGlobalValue(KEY_TURNOUT_SWITCH_TIME, String.valueOf(value), dB);
        closeDatabases(dbHelper, dB);
    }

    /**
     * Rebuilt when null or empty. Keys 128 and 28 map to one character, and key 14 maps to two
     * (code points 0 then 1; the first is the speed-step code sent for 14 steps).
     */
    public final Hashtable getSpecialCodes() {
        if ((specialCodes == null) || (specialCodes.size() == 0)) {
            specialCodes = new Hashtable();
            specialCodes.put(128, new Character[]{CHAR_THREE});
            specialCodes.put(28, new Character[]{CHAR_TWO});
            specialCodes.put(14, new Character[]{CHAR_ZERO, CHAR_ONE});
        }
        // The live table is returned, so changes made by callers persist while it is non-empty.
        return specialCodes;
    }

    /**
     * Searches by type number because array positions do not follow it; for example, type 10 sits
     * at index 6 and type 7 at index 8. Null entries are skipped, and an unknown type gives null.
     */
    public final ComplexType getAccessoryType(int type) {
        if (accessoryTypes == null)
            getAccessoryTypes();
        ComplexType complexType = null;
        ComplexType[] arrayOfComplexType = accessoryTypes;
        int j = arrayOfComplexType.length;
        for (int i = 0; i < j; i++) {
            complexType = arrayOfComplexType[i];
            if ((complexType != null) && (complexType.type == type)) {
                return complexType;
            }
        }

        return null;
    }

    /**
     * Returns the type of the first entry whose states list contains the text, or -1. Index 10 and
     * index 15 both list "signal3", so that text gives 9, never 25.
     */
    public final int findAccessoryAddress(String state) {
        ComplexType[] arrayOfComplexType = getAccessoryTypes();
        int i = -1;
        for (int j = 0; j < arrayOfComplexType.length; j++) {
            if (arrayOfComplexType[j].states.contains(state)) {
                i = arrayOfComplexType[j].type;
                break;
            }
        }
        return i;

    }

    /**
     * Each entry has one Hashtable in names per unit of width, keyed 0 and, for two-wide types,
     * also 1, and each maps a state number to 0, 1 or -1. stateNames maps a state name to its
     * number, and stateImages maps a number to a drawable.
     */
    public final ComplexType[] getAccessoryTypes() {
        if (accessoryTypes != null) {
            return accessoryTypes;
        }

        // built-in accessory types with their states and images
        accessoryTypes = new ComplexType[16];
        ComplexType complexType0 = new ComplexType(1);
        Hashtable localHashtable1 = new Hashtable();
        complexType0.width = 1;
        complexType0.height = 130;
        complexType0.defaultHeight = 66;
        complexType0.states.add("turnout1");
        complexType0.drawableId = R.drawable.turnout1_curve1;
        complexType0.stateNames.put("curve1", Integer.valueOf(1));
        complexType0.stateImages.put(1, R.drawable.turnout1_curve1);
        // In the single names table, state 1 maps to 1 and state 0 maps to 0.
        localHashtable1.put(1, 1);
        complexType0.stateNames.put("straight1", Integer.valueOf(0));
        complexType0.stateImages.put(0, R.drawable.turnout1_straight1);
        localHashtable1.put(0, 0);
        complexType0.names.put(Integer.valueOf(0), localHashtable1);
        accessoryTypes[0] = complexType0;

        //turnout2
        ComplexType turnout2 = new ComplexType(2);
        Hashtable turnout2map = new Hashtable();
        turnout2.width = 1;
        turnout2.height = 130;
        turnout2.defaultHeight = 66;
        turnout2.states.add("turnout2");
        turnout2.drawableId = R.drawable.turnout2_curve1;

        turnout2.stateNames.put("curve1", 1);
        turnout2.stateImages.put(1, R.drawable.turnout2_curve1); // key=state, value=drawable-id
        // Unlike the first type, this table inverts the state: state 1 maps to 0 and state 0 maps
        // to 1.
        turnout2map.put(1, 0);

        turnout2.stateNames.put("straight1", Integer.valueOf(0));
        turnout2.stateImages.put(0, R.drawable.turnout2_straight1);
        turnout2map.put(0, 1);

        turnout2.names.put(Integer.valueOf(0), turnout2map);
        accessoryTypes[1] = turnout2;

        //turnout3
        ComplexType turnout3 = new ComplexType(3);
        turnout3.width = 2;
        turnout3.height = 130;
        turnout3.defaultHeight = 66;
        turnout3.states.add("turnout3");
        turnout3.drawableId = R.drawable.turnout3_straight1;

        Hashtable turnout3map1 = new Hashtable();
        Hashtable turnout3map2 = new Hashtable();

        turnout3.stateNames.put("straight1", Integer.valueOf(1));
        turnout3.stateImages.put(1, R.drawable.turnout3_straight1);
        // Read across both tables, state 1 gives (0, 0), state 0 gives (1, 0), state 3 gives (1,
        // 1) and state 2 gives (0, 1).
        turnout3map1.put(1, 0);
        turnout3map2.put(1, 0);

        turnout3.stateNames.put("curve1", Integer.valueOf(0));
        turnout3.stateImages.put(0, R.drawable.turnout3_curve1);
        turnout3map1.put(0, 1);
        turnout3map2.put(0, 0);

        turnout3.stateNames.put("straight2", Integer.valueOf(3));
        turnout3.stateImages.put(3, R.drawable.turnout3_straight2);
        turnout3map1.put(3, 1);
        turnout3map2.put(3, 1);

        turnout3.stateNames.put("curve2", Integer.valueOf(2));
        turnout3.stateImages.put(2, R.drawable.turnout3_curve2);
        turnout3map1.put(2, 0);
        turnout3map2.put(2, 1);

        turnout3.names.put(Integer.valueOf(0), turnout3map1);
        turnout3.names.put(Integer.valueOf(1), turnout3map2);
        accessoryTypes[2] = turnout3;


        //turnout4
        ComplexType turnout4 = new ComplexType(4);
        turnout4.width = 2;
        turnout4.height = 130;
        turnout4.defaultHeight = 66;
        turnout4.states.add("turnout4");
        turnout4.drawableId = R.drawable.turnout4_straight1;

        Hashtable turnout4map1 = new Hashtable();
        Hashtable turnout4map2 = new Hashtable();

        turnout4.stateImages.put(0, R.drawable.turnout4_curve1);
        turnout4.stateNames.put("curve1", 0);
        // Three states over two tables: state 0 gives (0, 0), state 1 gives (0, 1) and state 2
        // gives (1, 0).
        turnout4map1.put(0, 0);
        turnout4map2.put(0, 0);

        turnout4.stateImages.put(1, R.drawable.turnout4_straight1);
        turnout4.stateNames.put("straight1", 1);
        turnout4map1.put(1, 0);
        turnout4map2.put(1, 1);

        turnout4.stateImages.put(2, R.drawable.turnout4_curve2);
        turnout4.stateNames.put("curve2", Integer.valueOf(2));
        turnout4map1.put(2, 1);
        turnout4map2.put(2, 0);

        turnout4.names.put(Integer.valueOf(0), turnout4map1);
        turnout4.names.put(Integer.valueOf(1), turnout4map2);

        accessoryTypes[3] = turnout4;

        //Turnout5
        ComplexType turnout5 = new ComplexType(5);
        turnout5.width = 1;
        turnout5.height = 130;
        turnout5.defaultHeight = 66;
        turnout5.states.add("turnout5");
        turnout5.drawableId = R.drawable.turnout5_curve1;

        Hashtable turnout5map1 = new Hashtable();

        turnout5.stateImages.put(0, R.drawable.turnout5_curve1);
        turnout5.stateNames.put("curve1", 0);
        turnout5map1.put(0, 0);

        turnout5.stateImages.put(1, R.drawable.turnout5_straight1);
        turnout5.stateNames.put("straight1", 1);
        turnout5map1.put(1, 1);

        turnout5.names.put(Integer.valueOf(0), turnout5map1);
        accessoryTypes[4] = turnout5;

        //Turnout6
        ComplexType turnout6 = new ComplexType(6);
        turnout6.width = 1;
        turnout6.height = 130;
        turnout6.defaultHeight = 66;
        turnout6.states.add("turnout6");
        turnout6.drawableId = R.drawable.turnout6_curve1;

        Hashtable turnout6map1 = new Hashtable();

        turnout6.stateImages.put(0, R.drawable.turnout6_curve1);
        turnout6.stateNames.put("curve1", 0);
        turnout6map1.put(0, 0);

        turnout6.stateImages.put(1, R.drawable.turnout6_straight1);
        turnout6.stateNames.put("straight1", 1);
        turnout6map1.put(1, 1);

        turnout6.names.put(0, turnout6map1);
        accessoryTypes[5] = turnout6;

        //Turnout7
        ComplexType turnout7 = new ComplexType(10);
        // This entry's type number is 10, so getAccessoryType(10) finds it at index 6.
        turnout7.width = 1;
        turnout7.height = 130;
        turnout7.defaultHeight = 66;
        turnout7.states.add("turnout7");
        turnout7.drawableId = R.drawable.turnout7_curve1;

        Hashtable turnout7map1 = new Hashtable();

        turnout7.stateImages.put(0, R.drawable.turnout7_curve1);
        turnout7.stateNames.put("curve1", 0);
        turnout7map1.put(0, 0);

        turnout7.stateImages.put(1, R.drawable.turnout7_straight1);
        turnout7.stateNames.put("straight1", 1);
        turnout7map1.put(1, 1);

        turnout7.names.put(Integer.valueOf(0), turnout7map1);
        accessoryTypes[6] = turnout7;

        //turnout9
        ComplexType turnout9 = new ComplexType(20);
        turnout9.width = 2;
        turnout9.height = 130;
        turnout9.defaultHeight = 66;
        turnout9.states.add("turnout9");
        turnout9.drawableId = R.drawable.turnout9_straight1;


        Hashtable turnout9map1 = new Hashtable();
        Hashtable turnout9map2 = new Hashtable();

        turnout9.stateImages.put(0, R.drawable.turnout9_curve1);
        turnout9.stateNames.put("curve1", 0);
        // State 0 gives (1, 0), state 1 gives (0, 0) and state 2 gives (1, 1) across the two
        // tables.
        turnout9map1.put(0, 1);
        turnout9map2.put(0, 0);

        turnout9.stateImages.put(1, R.drawable.turnout9_straight1);
        turnout9.stateNames.put("straight1", 1);
        turnout9map1.put(1, 0);
        turnout9map2.put(1, 0);

        turnout9.stateImages.put(2, R.drawable.turnout9_straight2);
        turnout9.stateNames.put("straight2", Integer.valueOf(2));
        turnout9map1.put(2, 1);
        turnout9map2.put(2, 1);

        turnout9.names.put(Integer.valueOf(0), turnout9map1);
        turnout9.names.put(Integer.valueOf(1), turnout9map2);

        accessoryTypes[7] = turnout9;

        //Signal 1
        ComplexType signal1 = new ComplexType(7);
        signal1.width = 1;
        signal1.height = 44;
        signal1.defaultHeight = 66;
        signal1.states.add("signal1");
        signal1.drawableId = R.drawable.stati2;
        Hashtable temp = new Hashtable();
        signal1.stateImages.put(0, R.drawable.gruen);
        signal1.stateNames.put("straight1", 0);
        temp.put(0, 0);

        signal1.stateImages.put(1, R.drawable.rot);
        signal1.stateNames.put("curve1", 1);
        temp.put(1, 1);

        signal1.names.put(Integer.valueOf(0), temp);
        accessoryTypes[8] = signal1;

        //Signal 2
        ComplexType signal2 = new ComplexType(8);
        signal2.width = 2;
        signal2.height = 44;
        signal2.defaultHeight = 66;
        signal2.states.add("signal2");
        signal2.drawableId = R.drawable.stati3;
        Hashtable temp1 = new Hashtable();
        Hashtable temp2 = new Hashtable();
        signal2.stateImages.put(0, R.drawable.gruen);
        signal2.stateNames.put("straight1", 0);
        // Across the two tables, state 0 gives (0, 0), state 1 gives (0, 1) and state 2 gives (1,
        // 0).
        temp1.put(0, 0);
        temp2.put(0, 0);

        signal2.stateImages.put(1, R.drawable.rot);
        signal2.stateNames.put("curve1", 1);
        temp1.put(1, 0);
        temp2.put(1, 1);

        signal2.stateImages.put(2, R.drawable.gelb);
        signal2.stateNames.put("curve2", 2);
        temp1.put(2, 1);
        temp2.put(2, 0);

        signal2.names.put(0, temp1);
        signal2.names.put(1, temp2);
        accessoryTypes[9] = signal2;

        //Signal 3
        ComplexType signal3 = new ComplexType(9);
        signal3.width = 2;
        signal3.height = 44;
        signal3.defaultHeight = 66;
        signal3.states.add("signal3");
        signal3.drawableId = R.drawable.stati4;
        Hashtable temp3 = new Hashtable();
        Hashtable temp4 = new Hashtable();
        signal3.stateImages.put(0, R.drawable.gruen);
        signal3.stateNames.put("straight1", 0);
        temp3.put(0, 0);
        // Each state sets one table and puts -1 in the other: states 0 and 1 use the first table,
        // states 2 and 3 the second. For example, state 3 gives (-1, 1).
        temp4.put(0, -1);

        signal3.stateImages.put(1, R.drawable.rot);
        signal3.stateNames.put("curve1", 1);
        temp3.put(1, 1);
        temp4.put(1, -1);

        signal3.stateImages.put(2, R.drawable.gelb);
        signal3.stateNames.put("straight2", 2);
        temp3.put(2, -1);
        temp4.put(2, 0);

        signal3.stateImages.put(3, R.drawable.weiss);
        signal3.stateNames.put("curve2", 3);
        temp3.put(3, -1);
        temp4.put(3, 1);

        signal3.names.put(0, temp3);
        signal3.names.put(1, temp4);
        accessoryTypes[10] = signal3;

        //Turnout8
        ComplexType view5 = new ComplexType(21);
        view5.width = 1;
        view5.height = 104;
        view5.defaultHeight = 66;
        view5.states.add("turnout8");
        view5.drawableId = R.drawable.turnout8_straight1;

        Hashtable temp5 = new Hashtable();

        view5.stateImages.put(0, R.drawable.turnout8);
        // The only entry that fills stateShapes; it has a single state.
        view5.stateShapes.put(0, R.drawable.turnout8_straight1);
        view5.stateNames.put("straight1", 0);
        temp5.put(0, 0);

        view5.names.put(0, temp5);
        accessoryTypes[11] = view5;

        //Light 1
        ComplexType light1 = new ComplexType(22);
        light1.width = 1;
        light1.height = 44;
        light1.defaultHeight = 66;
        light1.states.add("light1");
        light1.drawableId = R.drawable.light1_straight1;
        Hashtable light1map = new Hashtable();

        light1.stateImages.put(0, R.drawable.light1_straight1);
        light1.stateNames.put("straight1", 0);
        light1map.put(0, 1);

        light1.stateImages.put(1, R.drawable.light1_curve1);
        light1.stateNames.put("curve1", Integer.valueOf(1));
        light1map.put(1, 0);

        light1.names.put(Integer.valueOf(0), light1map);
        accessoryTypes[12] = light1;

        ComplexType replacement1 = new ComplexType(23);
        replacement1.width = 1;
        replacement1.height = 130;
        replacement1.defaultHeight = 66;
        replacement1.states.add("switch");
        replacement1.drawableId = R.drawable.switch_straight1;
        Hashtable replacementmap1 = new Hashtable();
        replacement1.stateImages.put(0, R.drawable.switch_straight1);
        replacement1.stateNames.put("straight1", 0);
        replacementmap1.put(0, 1);
        replacement1.stateImages.put(1, R.drawable.switch_curve1);
        replacement1.stateNames.put("curve1", Integer.valueOf(1));
        replacementmap1.put(1, 0);

        replacement1.names.put(Integer.valueOf(0), replacementmap1);
        accessoryTypes[13] = replacement1;

        ComplexType stati1 = new ComplexType(24);
        stati1.width = 1;
        stati1.height = 61;
        stati1.defaultHeight = 111;
        stati1.states.add("");
        stati1.drawableId = R.drawable.sign1_curve1;
        Hashtable stati1map = new Hashtable();
        stati1.stateImages.put(0, R.drawable.sign1_curve1);
        stati1.stateNames.put("curve1", Integer.valueOf(0));
        stati1map.put(0, 1);
        stati1.stateImages.put(1, R.drawable.sign1_straight1);
        stati1.stateNames.put("straight1", Integer.valueOf(1));
        stati1map.put(1, 0);

        stati1.names.put(Integer.valueOf(0), stati1map);
        accessoryTypes[14] = stati1;

        ComplexType signal5 = new ComplexType(25);
        signal5.width = 2;
        signal5.height = 58;
        signal5.defaultHeight = 125;
        // Reuses the "signal3" text of index 10, which findAccessoryAddress matches first.
        signal5.states.add("signal3");
        signal5.drawableId = R.drawable.sign2_curve1;
        Hashtable signal5map1 = new Hashtable();
        Hashtable signal5map2 = new Hashtable();
        signal5.stateImages.put(0, R.drawable.sign2_curve1);
        signal5.stateNames.put("curve1", 0);
        // State 0 gives (0, 0), state 1 gives (1, 0) and state 2 gives (1, 1) across the two
        // tables.
        signal5map1.put(0, 0);
        signal5map2.put(0, 0);

        signal5.stateImages.put(1, R.drawable.sign2_straight1);
        signal5.stateNames.put("straight1", 1);
        signal5map1.put(1, 1);
        signal5map2.put(1, 0);

        signal5.stateImages.put(2, R.drawable.sign2_curve2);
        signal5.stateNames.put("curve2", 2);
        signal5map1.put(2, 1);
        signal5map2.put(2, 1);

        signal5.names.put(0, signal5map1);
        signal5.names.put(1, signal5map2);
        accessoryTypes[15] = signal5;

        return accessoryTypes;
    }

    /**
     * Returns the first icon whose name field equals the argument, or null for a null or unknown
     * name; the catalog is built on first use.
     */
    public final ToggleIcon getFunctionByName(String name) {
        if (name != null) {
            Iterator<ToggleIcon> localIterator = getFunctionTypes().iterator();
            while (localIterator.hasNext()) {
                ToggleIcon icon = localIterator.next();
                if (icon.name.equals(name)) {
                    return icon;
                }
            }
        }

        return null;
    }

    /**
     * Rebuilt when null or empty, with appContext passed to each icon, so a context must be set.
     * The list holds 67 icons in this order, starting with empty_function. Because it is
     * copy-on-write, callers iterating it see a snapshot.
     */
    public final CopyOnWriteArrayList getFunctionTypes() {
        if (functions == null || functions.size() <= 0) {
            functions = new CopyOnWriteArrayList();
            functions.add(new ToggleIcon("empty_function", "empty_function", appContext));
            functions.add(new ToggleIcon("bugle", "bugle", appContext));
            functions.add(new ToggleIcon("bwdtakepower", "bwdtakepower", appContext));
            functions.add(new ToggleIcon("fwdtakepower", "fwdtakepower", appContext));
            functions.add(new ToggleIcon("compressor", "compressor", appContext));
            functions.add(new ToggleIcon("door", "door", appContext));
            functions.add(new ToggleIcon("doorsound", "doorsound", appContext));
            functions.add(new ToggleIcon("fan", "fan", appContext));
            functions.add(new ToggleIcon("sound1", "sound1", appContext));
            functions.add(new ToggleIcon("sound2", "sound2", appContext));
            functions.add(new ToggleIcon("sound3", "sound3", appContext));
            functions.add(new ToggleIcon("sound4", "sound4", appContext));
            functions.add(new ToggleIcon("weight", "weight", appContext));
            functions.add(new ToggleIcon("cabinlights", "light2", appContext));
            functions.add(new ToggleIcon("lights", "light", appContext));
            functions.add(new ToggleIcon("mainpower", "main", appContext));

            functions.add(new ToggleIcon("ablassventil", "ablassventil", appContext));
            functions.add(new ToggleIcon("abschlammen", "abschlammen", appContext));
            functions.add(new ToggleIcon("dampfablassen", "dampfablassen", appContext));
            functions.add(new ToggleIcon("entwaessern", "entwaessern", appContext));
            functions.add(new ToggleIcon("pufferstoss", "puffersto\u00df", appContext));
            functions.add(new ToggleIcon("dieselfahrstufe_ab", "dieselfahrstufe-ab", appContext));
            functions.add(new ToggleIcon("dieselfahrstufe_auf", "dieselfahrstufe-auf", appContext));
            functions.add(new ToggleIcon("glocke", "glocke", appContext));
            functions.add(new ToggleIcon("kohle_schaufeln", "kohle-schaufeln", appContext));
            functions.add(new ToggleIcon("kupplung", "kupplung", appContext));
            functions.add(new ToggleIcon("luftpumpe", "Luftpumpe", appContext));
            functions.add(new ToggleIcon("mute", "mute", appContext));
            functions.add(new ToggleIcon("rangiergang", "rangiergang", appContext));
            functions.add(new ToggleIcon("sanden", "sanden", appContext));
            functions.add(new ToggleIcon("schienenstoss", "schienenstoss", appContext));

            functions.add(new ToggleIcon("speisepumpe", "speisepumpe", appContext));

            functions.add(new ToggleIcon("kurvengeraeusch", "kurvengeraeusch", appContext));
            functions.add(new ToggleIcon("neutral", "neutral", appContext));

            functions.add(new ToggleIcon("aufbau_rotate", "aufbauRotate", appContext));
            functions.add(new ToggleIcon("dampf", "dampf", appContext));
            functions.add(new ToggleIcon("drehen_left", "drehenLeft", appContext));
            functions.add(new ToggleIcon("drehen_right", "drehenRight", appContext));
            functions.add(new ToggleIcon("fernlicht", "fernlicht", appContext));
            functions.add(new ToggleIcon("feuerbuechse", "feuerb\u00fcchse", appContext));
            functions.add(new ToggleIcon("generator", "generator", appContext));
            functions.add(new ToggleIcon("hacken_down", "hackenDown", appContext));
            functions.add(new ToggleIcon("hacken_up", "hackenUp", appContext));
            functions.add(new ToggleIcon("haube_close", "haubeClose", appContext));
            functions.add(new ToggleIcon("haube_open", "haubeOpen", appContext));
            functions.add(new ToggleIcon("horn_hoch", "hornHoch", appContext));
            functions.add(new ToggleIcon("horn_tief", "hornTief", appContext));
            functions.add(new ToggleIcon("horn_zweiklang", "hornZweiklang", appContext));
            functions.add(new ToggleIcon("kran_arm_down", "kranArmDown", appContext));
            functions.add(new ToggleIcon("kran_arm_up", "kranArmUp", appContext));
            functions.add(new ToggleIcon("kuppeln_auskuppeln", "kuppelnAuskuppeln", appContext));
            functions.add(new ToggleIcon("kuppeln_einkuppeln", "kuppelnEinkuppeln", appContext));
            functions.add(new ToggleIcon("notenschluessel", "notenschluessel", appContext));
            functions.add(new ToggleIcon("nummernschild_light", "nummernschildLight", appContext));
            functions.add(new ToggleIcon("pfeife_long", "pfeifeLong", appContext));
            functions.add(new ToggleIcon("pfeife_short", "pfeifeShort", appContext));
            functions.add(new ToggleIcon("rangierfunk", "rangierfunk", appContext));
            functions.add(new ToggleIcon("ruecklicht", "ruecklicht", appContext));
            functions.add(new ToggleIcon("rundumleuchte", "rundumleuchte", appContext));
            functions.add(new ToggleIcon("schneefraese_down", "schneefraeseDown", appContext));
            functions.add(new ToggleIcon("schneefraese_rotate", "schneefraeseRotate", appContext));
            functions.add(new ToggleIcon("schneefraese_up", "schneefraeseUp", appContext));
            functions.add(new ToggleIcon("schneefraese_up_down", "schneefraeseUpDown", appContext));
            functions.add(new ToggleIcon("stair_light", "stairLight", appContext));
            functions.add(new ToggleIcon("tischlampe", "tischlampe", appContext));
            functions.add(new ToggleIcon("umlauf_light", "umlaufLight", appContext));
            functions.add(new ToggleIcon("wagenseitige_lichtabschaltung", "wagenseitigeLichtabschaltung", appContext));
        }
        return functions;
    }

    /**
     * Builds 29 FunctionKey slots numbered 0 to 28, and rebuilds them only when the list is null
     * or empty.
     */
    public final CopyOnWriteArrayList getFunctionSlots() {
        if ((listeners == null) || (listeners.size() <= 0)) {
            listeners = new CopyOnWriteArrayList();
            for (int i = 0; i < 29; i++) {
                listeners.add(new FunctionKey(i));
            }
        }
        return listeners;
    }

    /**
     * Inserts a demo loco and gives it the front position. If some vehicle already holds position
     * 0, every non-negative position moves up by one, and negative positions stay as they are. For
     * example, positions 0, 1, -1 become 1, 2, -1.
     */
    public final void loadDemoLoco() {
        LocoDatabaseHelper locoDatabaseHelper = new LocoDatabaseHelper(appContext);
        SQLiteDatabase dB = locoDatabaseHelper.getReadableDatabase();
        // insertLoco returns a long row id, which is narrowed to int for the cache key.
        int locoId = (int) LocoDatabaseHelper.insertLoco(dB, 0, "DemoLok");
        boolean firstIndexTaken = false;
        if (objects != null) {
            int i = objects.size();
            for (int j = 0; ; j++) {
                if (j >= i) {
                    break;
                }
                Vehicle localLoco = (Vehicle) objects.valueAt(j);
                if (localLoco.position == 0) {
                    firstIndexTaken = true;
                    break;
                }
            }
            // shift existing entries so the new demo loco can take the first position
            if (firstIndexTaken) {
                // Only the cached objects change here; this method writes no position to the
                // database.
                for (int j = 0; j < i; j++) {
                    Vehicle localLoco = (Vehicle) objects.valueAt(j);
                    if (localLoco.position >= 0)
                        localLoco.position += 1;
                }
            }
        }
        // findTrain reads the new row from the database, since the id is not cached yet. If the
        // cache was null, loadTrains builds it first, and the append then stores the instance from
        // findTrain under the id.
        Vehicle localVehicle = findTrain(locoId);
        if (objects == null)
            loadTrains(false);
        objects.append(locoId, localVehicle);
        closeDatabases(locoDatabaseHelper, dB);
    }

    /**
     * Two TEXT columns with no key constraint, matching getTableColumns.
     */
    public static String getCreateTableSql() {
        StringBuilder str = new StringBuilder();
        str.append("CREATE TABLE 'global_data' ( ");
        str.append("key TEXT, ");
        str.append("value TEXT);");
        return str.toString();
    }


    /**
     * Returns a new array on each call, so callers may change it freely.
     */
    public static String[] getTableColumns() {
        return new String[]{"key", "value"};
    }
}
