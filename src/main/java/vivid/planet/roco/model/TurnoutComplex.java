/*
 * Models a group of turnouts, held in routes, that is drawn and switched as one accessory. Its
 * images, shapes and default sizes come from the ComplexType found by its type number. Its row in
 * the turnoutComplex table is read by the cursor constructor and written by toContentValues, with
 * layer kept in the c_id column. Feedback messages set the activated flag of each route with a
 * matching address, and listeners then get the state from getMaxValue, which counts votes over the
 * state keys the routes report and breaks ties by the latest lastChanged. setRoutes must run
 * before handleAction, getLabel, getBaseValue or deleteStatements, since they read routes without
 * a null check.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

public final class TurnoutComplex extends Worker {
    /**
     * Type number used to look up the ComplexType; 1 until a row or setType changes it.
     */
    int type = 1;
    boolean changed;
    /**
     * Turnouts of this complex; null until setRoutes is called.
     */
    Turnout[] routes;

    public static String TABLE_NAME = "turnoutComplex";
    public static String ID_COLUMN = "id";
    public static String TYPE_COLUMN = "type";
    public static String DEGREE_COLUMN = "degree";
    public static String WIDTH_COLUMN = "width";
    public static String HEIGHT_COLUMN = "height";
    public static String X_COLUMN = "x";
    public static String Y_COLUMN = "y";
    public static String COMPLEX_ID_COLUMN = "c_id";
    public static String MIRRORED_COLUMN = "mirrored";

    public TurnoutComplex() {
        this.id = -1;
        this.x = 0;
        this.y = 0;
        changed = false;
        this.rotation = 0.0F;
        this.layer = -1;
    }

    /**
     * type is read before width and height because their fallbacks for negative stored values,
     * getDefaultValue and getValueCount, look up the ComplexType of that type.
     */
    public TurnoutComplex(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
        type = cursor.getInt(cursor.getColumnIndex(TYPE_COLUMN));
        rotation = cursor.getFloat(cursor.getColumnIndex(DEGREE_COLUMN));
        width = cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN));
        if (width < 0) {
            width = getDefaultValue();
        }
        height = cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN));
        if (height < 0) {
            height = getValueCount();
        }
        x = cursor.getDouble(cursor.getColumnIndex(X_COLUMN));
        // Resets x to 0 only when the whole shape lies left of the origin: x = -200 with width 75
        // gives -125 and is reset, while x = -50 gives 25 and is kept; y is handled the same way
        // with height.
        if (x + width < 0) {
            x = 0;
        }
        y = cursor.getDouble(cursor.getColumnIndex(Y_COLUMN));
        if (y + height < 0) {
            y = 0;
        }
        layer = cursor.getInt(cursor.getColumnIndex(COMPLEX_ID_COLUMN));
    }

    @Override
    public final void handleRequest(Packet packet) {
    }

    /**
     * Needs at least three body bytes: the first two form the turnout address and the third is the
     * reported position. A value of 2 activates a matching route, 0, 1 and 3 deactivate it, and
     * any other value leaves it as it is. Listeners are notified once per matching route, each
     * time with the state getMaxValue computes at that moment.
     */
    @Override
    public final void handleAction(XpressNetMessage msg) {
        byte[] body = msg.getBody();
        if (body.length >= 3) {
            TurnoutAddress address = new TurnoutAddress(body[0], body[1]);
            int addr = address.getValue();

            for (int i = 0; i < routes.length; i++) {
                if (addr == routes[i].address.getValue()) {
                    switch (body[2]) {
                        case 0:
                            routes[i].setActivated(false);
                            break;
                        case 1:
                            routes[i].setActivated(false);
                            break;
                        case 2:
                            routes[i].setActivated(true);
                            break;
                        case 3:
                            routes[i].setActivated(false);
                            break;
                    }
                    notifyListeners(getMaxValue());
                }
            }
        }
    }

    /**
     * Gives the state that follows the current one: the keys of buildStateMap are taken in their
     * iteration order and the key after getMaxValue's result is returned, wrapping to the first,
     * so keys 0, 1, 2 with current state 2 give 0. The result is -1 when the current state is not
     * a key and 0 for a type with exactly one image.
     */
    @Override
    public final int getBaseValue() {
        int result = 0;

        if (GlobalData.getInstance().getAccessoryType(type).stateImages.size() != 1) {
            int state = getMaxValue();
            Set<Integer> keys = buildStateMap().keySet();
            Object[] list = keys.toArray();

            result = -1;
            for (int i = 0; i < list.length; i++) {
                if (state == ((Integer) list[i]).intValue()) {
                    if (i + 1 == list.length) {
                        result = ((Integer) list[0]).intValue();
                    } else {
                        result = ((Integer) list[i + 1]).intValue();
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the label once by joining the routes' strings with ", ", so strings a and b give "a,
     * b"; setRoutes clears it so the next call rebuilds it.
     */
    @Override
    public final String getLabel() {
        if (label == null) {
            label = "";
            for (int i = 0; i < routes.length; i++) {
                if (i != 0) {
                    label += ", ";
                }
                label += routes[i].toString();
            }
        }
        return label;
    }

    /**
     * Returns the first route whose turnoutId matches, or null.
     */
    public final Turnout findRouteById(int id) {
        for (int i = 0; i < routes.length; i++) {
            if (routes[i].turnoutId == id) {
                return routes[i];
            }
        }
        return null;
    }

    /**
     * Matches on both the low and high parts of the address; a null argument or a route without an
     * address never matches, and null is returned when nothing matches.
     */
    public final Turnout findRouteByAddress(TurnoutAddress address) {
        for (int i = 0; i < routes.length; i++) {
            TurnoutAddress a1 = routes[i].address;
            if ((a1 != null) && (address != null) && (a1.low == address.low) && (a1.high == address.high)) {
                return routes[i];
            }
        }
        return null;
    }

    /**
     * Looks up the shape resource for a state in the first non-null ComplexType whose type equals
     * this one. A negative state is treated as state 0, and the result is -1 when no type matches
     * or that type has no shape for the state.
     */
    @Override
    public final int getValueFor(int state) {
        int result = -1;

        for (ComplexType typ : GlobalData.getInstance().getAccessoryTypes()) {
            if ((typ != null) && (type == typ.type)) {
                Integer value;
                if (state < 0) {
                    value = (Integer)typ.stateShapes.get(0);
                } else {
                    value = (Integer)typ.stateShapes.get(state);
                }
                if (value == null) {
                    result = -1;
                } else {
                    result = value.intValue();
                }
                break;
            }
        }

        return result;
    }

    /**
     * Same lookup as getValueFor but in stateImages, so each state looked up is expected to have
     * an image entry; -1 only when no type matches.
     */
    @Override
    public final int getValueAt(int state) {
        int result = -1;

        for (ComplexType typ : GlobalData.getInstance().getAccessoryTypes()) {
            if ((typ != null) && (type == typ.type)) {
                if (state < 0) {
                    result = ((Integer) typ.stateImages.get(Integer.valueOf(0))).intValue();
                } else {
                    result = ((Integer) typ.stateImages.get(Integer.valueOf(state))).intValue();
                }
                break;
            }
        }

        return result;
    }

    /**
     * Image resource for the current state computed by getMaxValue.
     */
    @Override
    public final int getMinValue() {
        return getValueAt(getMaxValue());
    }

    /**
     * The type's height, used as this complex's width by the cursor constructor, just as setType
     * does.
     */
    @Override
    public final int getDefaultValue() {
        return GlobalData.getInstance().getAccessoryType(type).height;
    }

    /**
     * Derives the complex state from the routes. A type with exactly one image always gives 0, and
     * missing routes give -1.
     */
    @Override
    public final int getMaxValue() {
        int result = 0;
        if (GlobalData.getInstance().getAccessoryType(type).stateImages.size() != 1) {

            if (routes == null) {
                result = -1;
            } else {
                Hashtable<Integer, Integer> states = new Hashtable<Integer, Integer>();

                // first collect the states of all routes
                for (int i = 0; i < routes.length; i++) {
                    states.put(routes[i].address.getValue(), routes[i].activated ? 1 : 0);
                }

                // then find the state that is most often represented in the states of the routes
                HashMap<Integer, Integer> stateHits = new HashMap<Integer, Integer>();
                // Each route's current flag v, 1 when activated, is passed to findKeysWithValue,
                // and every key returned counts as one vote for that complex state. Example: an
                // active route returning keys 1 and 2 and an inactive route returning key 1 give
                // state 1 two votes and state 2 one vote.
                for (int j = 0; j < routes.length; j++) {
                    int v = routes[j].activated ? 1 : 0;
                    ArrayList AddressKeys = routes[j].findKeysWithValue(v);
                    for (Iterator ie = AddressKeys.iterator(); ie.hasNext();) {
                        int address = ((Integer)ie.next()).intValue();
                        int count = 0;
                        if (stateHits.get(Integer.valueOf(address)) != null) {
                            count = stateHits.get(Integer.valueOf(address)).intValue();
                        }
                        stateHits.put(Integer.valueOf(address), Integer.valueOf(count + 1));
                    }
                }

                // we got all states of all routes. Now check what state occured most often:
                ArrayList<Integer> addresses = new ArrayList<Integer>();
                int max = 0;
                // now find the set of addresses that occured most often
                for (Integer key : stateHits.keySet()) {
                    int hits = stateHits.get(key).intValue();
                    if (hits > max) {
                        addresses.clear();
                        addresses.add(key);
                        max = hits;
                    } else if (hits == max) {
                        addresses.add(key);
                    }
                }
                // With no votes at all the list is empty, so the tie branch runs and ends with -1
                // because its loop has nothing to visit.
                if (addresses.size() == 1) {
                    // if we have only one, then we are finished with it:
                    result = addresses.get(0).intValue();
                } else {
                    // if the total hits for two addresses are equal, then take the one with newest
                    // lastChanged by its routes:
                    Date lastChangedDate = null;
                    result = -1;
                    // For each tied state, checks every route listed for that state in
                    // buildStateMap and picks the state whose route has the latest lastChanged.
                    // Routes without lastChanged are ignored, an equal date keeps the earlier
                    // pick, and if no route has a date the result stays -1.
                    for (Iterator ie = addresses.iterator(); ie.hasNext();) {
                        int candidate = ((Integer)ie.next()).intValue();
                        Hashtable st = getStateTable(candidate);
                        for (Iterator ie2 = st.keySet().iterator(); ie2.hasNext();) {
                            TurnoutAddress ta = new TurnoutAddress(((Integer)ie2.next()).intValue());
                            Turnout r = findRouteByAddress(ta);
                            if (r.lastChanged != null) {
                                if (lastChangedDate == null) {
                                    lastChangedDate = r.lastChanged;
                                    result = candidate;
                                } else {
                                    if (lastChangedDate.compareTo(r.lastChanged) < 0) {
                                        lastChangedDate = r.lastChanged;
                                        result = candidate;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Groups the routes' state tables by complex state. For each state key whose value is not -1,
     * the route's address value is mapped to that value, so state 1 with route 5 at 0 and route 7
     * at 1 becomes {1: {5: 0, 7: 1}}. A state that no route uses is absent.
     */
    private HashMap buildStateMap() {
        HashMap<Integer, Hashtable<Integer,Integer>> stateMap = new HashMap<Integer, Hashtable<Integer, Integer>>();
        for (int i = 0; i < routes.length; i++) {
            for (Iterator ie = routes[i].getStates().keySet().iterator(); ie.hasNext();) {
                Integer key = (Integer)ie.next();
                Integer stateValue = (Integer)routes[i].getStates().get(key);
                if (stateValue.intValue() != -1) {
                    Hashtable table = (Hashtable)stateMap.get(key);

                    if (table == null) {
                        table = new Hashtable();
                    }

                    table.put(Integer.valueOf(routes[i].address.getValue()), (Integer)routes[i].getStates().get(key));
                    stateMap.put(key, table);
                }
            }
        }
        return stateMap;
    }

    /**
     * Table from route address to value for one state, or null when no route takes part in it.
     */
    private Hashtable getStateTable(int state) {
        return (Hashtable)buildStateMap().get(Integer.valueOf(state));
    }

    /**
     * Hands the state to every route through updateState and reports true; without routes it does
     * nothing and reports false.
     */
    @Override
    public final boolean isSupported(int state) {
        boolean result;

        if (routes == null) {
            result = false;
        } else {
            for (Turnout turnout : routes) {
                turnout.updateState(state);
            }
            result = true;
        }

        return result;
    }

    /**
     * The type's defaultHeight, used as this complex's height by setType and by the cursor
     * constructor.
     */
    @Override
    public final int getValueCount() {
        return GlobalData.getInstance().getAccessoryType(type).defaultHeight;
    }

    public static String[] getColumns() {
        return new String[] {
                ID_COLUMN, TYPE_COLUMN,
                DEGREE_COLUMN, WIDTH_COLUMN,
                HEIGHT_COLUMN, X_COLUMN, COMPLEX_ID_COLUMN, Y_COLUMN,
                MIRRORED_COLUMN
        };
    }

    public static String createTableSql() {
        String ret = "CREATE TABLE " + TABLE_NAME + " (";
        ret += ID_COLUMN + " INTEGER, ";
        ret += TYPE_COLUMN + " INTEGER, ";
        ret += DEGREE_COLUMN + " INTEGER, ";
        ret += WIDTH_COLUMN + " INTEGER, ";
        ret += HEIGHT_COLUMN + " INTEGER, ";
        ret += X_COLUMN + " INTEGER, ";
        ret += COMPLEX_ID_COLUMN + " INTEGER, ";
        ret += MIRRORED_COLUMN + " TEXT, ";
        ret += Y_COLUMN + " INTEGER);";
        return ret;
    }

    /**
     * Builds 2 + routes.length statements: one for the complex row, one for its links in the
     * route-to-complex table, then one per route deleting turnout rows that carry this complex id.
     * Three routes give five statements.
     */
    public static String[] deleteStatements(TurnoutComplex turnoutComplex) {
        int startIndex = 0;
        int routesLen = turnoutComplex.routes.length;
        String[] ret = new String[2 + routesLen];
        ret[startIndex++] = "DELETE FROM " + TABLE_NAME + " where " + ID_COLUMN + "=" + String.valueOf(turnoutComplex.id) + ";";
        ret[startIndex++] = "DELETE FROM " + TurnoutRouteToComplex.TABLE_NAME + " WHERE " + TurnoutRouteToComplex.COMPLEX_ID_COLUMN + "=" + String.valueOf(turnoutComplex.id) + ";";
        for (int i = 0; i < routesLen; i++) {
            ret[startIndex + i] = "DELETE FROM " + Turnout.tableName + " WHERE " + Turnout.complexIdColumn + "=" + String.valueOf(turnoutComplex.id) + ";";
        }
        return ret;
    }

    public static String deleteAllSql() {
        return "DELETE FROM " + TABLE_NAME + ";";
    }

    /**
     * Writes every column except mirrored, with layer in the c_id column where the cursor
     * constructor reads it.
     */
    public final ContentValues toContentValues() {
        ContentValues ret = new ContentValues();
        ret.put(ID_COLUMN, id);
        ret.put(COMPLEX_ID_COLUMN, layer);
        ret.put(DEGREE_COLUMN, rotation);
        ret.put(WIDTH_COLUMN, width);
        ret.put(HEIGHT_COLUMN, height);
        ret.put(TYPE_COLUMN, type);
        ret.put(X_COLUMN, x);
        ret.put(Y_COLUMN, y);
        return ret;
    }

    public final int getType() {
        return type;
    }

    /**
     * An unknown type leaves type and size unchanged; a known type also resets height to its
     * defaultHeight and width to its height.
     */
    public final void setType(int t) {
        ComplexType ct = GlobalData.getInstance().getAccessoryType(t);
        if (ct != null) {
            height = ct.defaultHeight;
            width = ct.height;

            this.type = t;
        }
    }

    public final Turnout[] getRoutes() {
        return routes;
    }

    /**
     * Clears the cached label so getLabel rebuilds it for the new routes.
     */
    public final void setRoutes(Turnout[] routes) {
        label = null;
        this.routes = routes;
    }
}
