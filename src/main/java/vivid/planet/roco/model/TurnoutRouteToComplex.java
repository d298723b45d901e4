/*
 * Holds one step of a route: which complex it sets, into which state, at which position in the
 * route's order and with which time value. It is stored as a row of turnout_route_to_complex, and
 * rows are loaded per route sorted by pos. The complex object itself is not stored and has to be
 * attached with setComplex; setComplexId drops an attached complex whose id differs.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * This entity represents a link between a route and a complex and holds the time and position
 * that are used while switching
 */
public final class TurnoutRouteToComplex implements Entity {
    public static String TABLE_NAME = "turnout_route_to_complex";
    public static String ID_COLUMN = "id";
    public static String ROUTE_ID_COLUMN = "route_id";
    public static String POS_COLUMN = "pos";
    public static String TIME_COLUMN = "time";
    public static String COMPLEX_ID_COLUMN = "complex_id";
    public static String COMPLEX_STATE_COLUMN = "complex_state";

    public static String[] COLUMNS = new String[] {
        ID_COLUMN, ROUTE_ID_COLUMN, POS_COLUMN, TIME_COLUMN, COMPLEX_ID_COLUMN, COMPLEX_STATE_COLUMN
    };

    /**
     * Attached complex, kept only in memory; TurnoutRoute compares its getMaxValue against
     * complexState.
     */
    TurnoutComplex complex;
    /**
     * -1 until the row has a real id; toContentValues writes the value as it is.
     */
    int id = -1;
    int routeId;
    int time;
    int pos;
    int complexId;
    /**
     * State the complex must report for this link to count as met in TurnoutRoute.onValueChanged.
     */
    int complexState;

    public TurnoutRouteToComplex() {
    }

    /**
     * A new link starts with id -1 and a time of 20.
     */
    public TurnoutRouteToComplex(int routeId, int pos, int complexId, int complexState) {
        this.routeId = routeId;
        time=20;
        this.pos = pos;
        this.complexId = complexId;
        this.complexState = complexState;
    }

    /**
     * Fills only the stored columns; complex stays null until setComplex is called.
     */
    public TurnoutRouteToComplex(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
        routeId = cursor.getInt(cursor.getColumnIndex(ROUTE_ID_COLUMN));
        pos = cursor.getInt(cursor.getColumnIndex(POS_COLUMN));
        time = cursor.getInt(cursor.getColumnIndex(TIME_COLUMN));
        complexId = cursor.getInt(cursor.getColumnIndex(COMPLEX_ID_COLUMN));
        complexState = cursor.getInt(cursor.getColumnIndex(COMPLEX_STATE_COLUMN));
    }

    @Override public final boolean isPersistent() {
        return true;
    }

    public final void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public final int getComplexId() {
        return complexId;
    }

    /**
     * Keeps the attached complex only when its id equals the new one, so changing the id does not
     * leave the old complex attached.
     */
    public final void setComplexId(int complexId) {
        if (complex != null) {
            if (complex.id != complexId) {
                complex = null;
            }
        }
        this.complexId = complexId;
    }

    public final TurnoutComplex getComplex() {
        return complex;
    }

    public final void setComplex(TurnoutComplex complex) {
        this.complex = complex;
    }

    public final int getTime() {
        return time;
    }

    public final void setTime(int time) {
        this.time = time;
    }

    public final int getPos() {
        return pos;
    }

    public final void setPos(int pos) {
        this.pos = pos;
    }

    public final int getComplexState() {
        return complexState;
    }

    public final void setComplexState(int complexState) {
        this.complexState = complexState;
    }

    @Override
    public final Integer getId() {
        return Integer.valueOf(id);
    }

    public static String createTableSql() {
        String ret = "CREATE TABLE '" + TABLE_NAME + "' (";
        ret += ID_COLUMN + " INTEGER PRIMARY KEY, ";
        ret += ROUTE_ID_COLUMN + " INTEGER, ";
        ret += POS_COLUMN + " INTEGER, ";
        ret += TIME_COLUMN + " INTEGER, ";
        ret += COMPLEX_ID_COLUMN + " INTEGER, ";
        ret += COMPLEX_STATE_COLUMN + " INTEGER";
        ret += ");";
        return ret;
    }

    /**
     * Returns the route's links ordered by pos ascending, the order of the route's steps.
     */
    public static Cursor queryByRouteId(SQLiteDatabase sqlitedatabase, int routeId) {
        return sqlitedatabase.query(TABLE_NAME, COLUMNS, ROUTE_ID_COLUMN + "=?",
                new String[]{String.valueOf(routeId)}, null, null, POS_COLUMN);
    }

    public final ContentValues toContentValues() {
        ContentValues ret = new ContentValues();
        ret.put(ID_COLUMN, id);
        ret.put(ROUTE_ID_COLUMN, routeId);
        ret.put(POS_COLUMN, pos);
        ret.put(TIME_COLUMN, time);
        ret.put(COMPLEX_ID_COLUMN, complexId);
        ret.put(COMPLEX_STATE_COLUMN, complexState);
        return ret;
    }

    public static String[] deleteStatements(TurnoutRouteToComplex c) {
        String[] ret = new String[1];
        ret[0] = "DELETE FROM " + TABLE_NAME + " WHERE " + ID_COLUMN + "=" + c.id + ";";
        return ret;
    }

    public static String deleteAllSql() {
        return "DELETE FROM " + TABLE_NAME + ";";
    }

}
