/*
 * Models a route button on a control pane that shows state 0 with route_off and state 1 with
 * route_on. It is stored as a row of the turnout_route table and carried in a Bundle under the
 * same column keys. setComplexLinks registers the route as listener on each linked complex.
 * Whenever one of them reports a change, onValueChanged checks whether every link's required
 * complex state is met and switches the route between 0 and 1, informing its own listeners.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.SparseIntArray;

import java.util.Iterator;
import java.util.Vector;

import vivid.planet.roco.R;

public final class TurnoutRoute extends Sprite implements ChangeListener {
    public static int DEFAULT_HEIGHT = 75;
    public static int DEFAULT_WIDTH = 75;

    public static String TABLE_NAME = "turnout_route";
    public static String ID_COLUMN = "id";
    public static String CONTROL_PANE_ID_COLUMN = "controlpane_id";
    public static String TEXT_COLUMN = "text";
    public static String POS_X_COLUMN = "posx";
    public static String POS_Y_COLUMN = "posy";
    public static String WIDTH_COLUMN = "width";
    public static String HEIGHT_COLUMN = "height";
    public static String ROTATION_COLUMN = "rotation";

    public static String[] COLUMNS = new String[] {
        ID_COLUMN, CONTROL_PANE_ID_COLUMN,
        POS_X_COLUMN, POS_Y_COLUMN, WIDTH_COLUMN, HEIGHT_COLUMN, ROTATION_COLUMN, TEXT_COLUMN
    };

    /**
     * Image per state, filled by initDefaults. shapeIds is not assigned here, so getValueFor
     * returns -1 while it is null.
     */
    public SparseIntArray stateImages;
    public SparseIntArray shapeIds;
    /**
     * Current route state: onValueChanged keeps it at 0 or 1, while isSupported stores whatever it
     * is given.
     */
    int state;
    
    // links of this route to its complexes, enumerated in onValueChanged
    Vector complexLinks = new Vector();

    public TurnoutRoute() {
        initDefaults();
    }

    /**
     * initDefaults runs first so the images exist, then the row's size replaces the default 75 by
     * 75.
     */
    public TurnoutRoute(Cursor cursor) {
        initDefaults();

        id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
        x = cursor.getDouble(cursor.getColumnIndex(POS_X_COLUMN));
        y = cursor.getDouble(cursor.getColumnIndex(POS_Y_COLUMN));
        height = cursor.getInt(cursor.getColumnIndex(HEIGHT_COLUMN));
        width = cursor.getInt(cursor.getColumnIndex(WIDTH_COLUMN));
        rotation = cursor.getFloat(cursor.getColumnIndex(ROTATION_COLUMN));
        label = cursor.getString(cursor.getColumnIndex(TEXT_COLUMN));
        layer = cursor.getInt(cursor.getColumnIndex(CONTROL_PANE_ID_COLUMN));
    }

    public TurnoutRoute(Bundle bundle) {
        initDefaults();
        fromBundle(bundle);
    }

    /**
     * Writes width and height as doubles, which fromBundle reads back the same way. id is included
     * here, while copyFrom leaves it out so the target keeps its own id.
     */
    public final Bundle toBundle(Bundle bundle) {
        bundle.putInt(ID_COLUMN, id);
        bundle.putInt(CONTROL_PANE_ID_COLUMN, layer);
        bundle.putString(TEXT_COLUMN, label);
        bundle.putDouble(POS_X_COLUMN, x);
        bundle.putDouble(POS_Y_COLUMN, y);
        bundle.putDouble(WIDTH_COLUMN, width);
        bundle.putDouble(HEIGHT_COLUMN, height);
        bundle.putFloat(ROTATION_COLUMN, rotation);
        return bundle;
    }

    public final void fromBundle(Bundle bundle) {
        id = bundle.getInt(ID_COLUMN);
        layer = bundle.getInt(CONTROL_PANE_ID_COLUMN);
        label = bundle.getString(TEXT_COLUMN);
        x = bundle.getDouble(POS_X_COLUMN);
        y = bundle.getDouble(POS_Y_COLUMN);
        width = bundle.getDouble(WIDTH_COLUMN);
        height = bundle.getDouble(HEIGHT_COLUMN);
        rotation = bundle.getFloat(ROTATION_COLUMN);
    }

    public final void copyFrom(TurnoutRoute other) {
        layer = other.layer;
        label = other.label;
        x = other.x;
        y = other.y;
        width = other.width;
        height = other.height;
        rotation = other.rotation;
    }

    private void initDefaults() {
        stateImages = new SparseIntArray();
        stateImages.put(0, R.drawable.route_off);
        stateImages.put(1, R.drawable.route_on);
        this.width = DEFAULT_WIDTH;
        this.height = DEFAULT_HEIGHT;
    }

    public final Vector getComplexLinks() {
        return complexLinks;
    }

    /**
     * Registers this route as listener on every link's complex that is set, then keeps the given
     * links for onValueChanged.
     */
    public final void setComplexLinks(Vector complexLinks) {
        for (Iterator iterator = complexLinks.iterator(); iterator.hasNext();) {
            TurnoutRouteToComplex turnoutRouteToComplex = (TurnoutRouteToComplex)iterator.next();
            if (turnoutRouteToComplex.complex != null) {
                turnoutRouteToComplex.complex.addListener(this);
            }
        }
        this.complexLinks = complexLinks;
    }

    /**
     * Returns 1 when the state is 0 and otherwise the state itself, so both 0 and 1 give 1.
     */
    @Override
    public final int getBaseValue() {
        int result = state;
        if (state == 0) {
            result = 1;
        }
        return result;
    }

    @Override
    public final int getMaxValue() {
        return state;
    }

    /**
     * Stores the given state without checks and always accepts it.
     */
    @Override
    public final boolean isSupported(int state) {
        this.state = state;
        return true;
    }

    /**
     * SparseIntArray.get gives 0 for a state without an entry, so only a null table yields -1.
     */
    @Override
    public final int getValueAt(int state) {
        int result;
        if (stateImages != null) {
            result = stateImages.get(state);
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public final int getMinValue() {
        return getValueAt(state);
    }

    @Override
    public final int getValueFor(int state) {
        int result;
        if (shapeIds != null) {
            result = shapeIds.get(state);
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public final int getDefaultValue() {
        return DEFAULT_WIDTH;
    }

    @Override
    public final int getValueCount() {
        return DEFAULT_HEIGHT;
    }

    public final ContentValues toContentValues() {
        ContentValues ret = new ContentValues();
        ret.put(ID_COLUMN, id);
        ret.put(CONTROL_PANE_ID_COLUMN, layer);
        ret.put(TEXT_COLUMN, label);
        ret.put(HEIGHT_COLUMN, height);
        ret.put(WIDTH_COLUMN, width);
        ret.put(POS_X_COLUMN, x);
        ret.put(POS_Y_COLUMN, y);
        ret.put(ROTATION_COLUMN, rotation);
        return ret;
    }

    public static String createTableSql() {
        return "CREATE TABLE '" + TABLE_NAME +
                "' (" + ID_COLUMN +
                " INTEGER PRIMARY KEY, " + CONTROL_PANE_ID_COLUMN +
                " INTEGER, " + TEXT_COLUMN +
                " TEXT, " + POS_X_COLUMN +
                " INTEGER, " + POS_Y_COLUMN +
                " INTEGER, " + WIDTH_COLUMN +
                " INTEGER, " + HEIGHT_COLUMN +
                " INTEGER, " + ROTATION_COLUMN +
                " INTEGER);";
    }

    public static String[] deleteStatements(TurnoutRoute route) {
        String[] ret = new String[1];
        ret[0] = "DELETE FROM " + TABLE_NAME + " where " + ID_COLUMN + "=" + String.valueOf(route.getId()) + ";";
        return ret;
    }

    /**
     * Selects rows where the given column equals value, passed as a bound argument.
     */
    public static Cursor queryByColumn(SQLiteDatabase sqlitedatabase, int value, String column) {
        return sqlitedatabase.query(TABLE_NAME, COLUMNS, column + "=?",
                new String[] {String.valueOf(value)}, null, null, null);
    }

    public static String deleteAllSql() {
        return "DELETE FROM " + TABLE_NAME + ";";
    }

    /**
     * The argument is not used. The route becomes 1 only when every link's complexState equals its
     * complex's current getMaxValue, and 0 otherwise; listeners hear only real changes. With links
     * wanting 1 and 2 and both complexes at those states the route turns 1, and if one complex
     * moves to 0 it falls back to 0. An empty link list counts as all met.
     */
    @Override
    public final void onValueChanged(int state) {
        boolean allStatesSet = true;
        for (Iterator iterator = complexLinks.iterator(); iterator.hasNext();) {
            TurnoutRouteToComplex link = (TurnoutRouteToComplex) iterator.next();
            if (link.complexState != link.complex.getMaxValue()) {
                allStatesSet = false;
                break;
            }
        }
        if ((allStatesSet && this.state != 1)
            || (!allStatesSet && this.state != 0)) {

            this.state = this.state == 1 ? 0 : 1;
            notifyListeners(this.state);
        }
    }
}
