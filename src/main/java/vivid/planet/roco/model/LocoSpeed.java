/*
 * Maps rows of the loco_speed table, each a speed step and a time value for one locomotive id, to
 * objects and back. Rows are loaded per locomotive and saved either as new rows with the next free
 * id or as updates. removeDuplicates cleans out zero-time and repeated rows, and the remaining
 * helpers only build SQL text for the caller to run.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public final class LocoSpeed {

    /**
     * A negative id marks an object not yet stored; save assigns the real id on the first insert
     * and writes it back here.
     */
    int id = -1;
    int locoId;
    int speedStep;
    double time;

    public LocoSpeed(int loco) {
        locoId = loco;
    }

    /**
     * Reads by column name, so the cursor must include all four COLUMNS entries.
     */
    private LocoSpeed(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("id"));
        locoId = cursor.getInt(cursor.getColumnIndex("loco_id"));
        speedStep = cursor.getInt(cursor.getColumnIndex("speed_step"));
        time = cursor.getDouble(cursor.getColumnIndex("time"));
    }

    public final int getId() {
        return id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final int getSpeedStep() {
        return speedStep;
    }

    public final void setSpeedStep(int value) {
        speedStep = value;
    }

    public final double getTime() {
        return time;
    }

    public final void setTime(double value) {
        time = value;
    }

    public static final String[] COLUMNS = new String[] {
            "id",
            "loco_id",
            "speed_step",
            "time"
    };

    /**
     * Runs one query and closes the cursor itself; a locomotive without rows yields an empty
     * vector.
     */
    public static final Vector loadForLoco(int l, SQLiteDatabase db) {
        Vector speeds = new Vector();
        Cursor cursor = db.query("loco_speed", COLUMNS, "loco_id=?", new String[] {String.valueOf(l)}, null, null, null);

        while (cursor.moveToNext()) {
            speeds.add(new LocoSpeed(cursor));
        }
        cursor.close();
        return speeds;
    }

    public static String getCreateTableSql() {
        String statement = "CREATE TABLE 'loco_speed' (";
        statement += "id INTEGER PRIMARY KEY, ";
        statement += "loco_id INTEGER, ";
        statement += "speed_step INTEGER, ";
        statement += "time INTEGER";

        return statement + ");";
    }

    /**
     * Groups rows with identical loco_id, speed_step and time, takes one id from each group that
     * has more than one row, and deletes those ids plus every row whose time is zero. For example,
     * identical rows 4, 5 and 9 give one id, so one row goes and two stay. Returns the number of
     * deleted rows.
     */
    public static int removeDuplicates(SQLiteDatabase db) {
        Cursor cursor = db.query("loco_speed", new String[] {"id", "COUNT(*) as count"}, null, null, "loco_id, speed_step, time", "count > 1", null);

        String ids = "";
        while (cursor.moveToNext()) {
            ids += " OR id=" + cursor.getString(cursor.getColumnIndex("id"));
        }
        cursor.close();

        return db.delete("loco_speed", "time=0" + ids, null);
    }

    /**
     * A new object gets the current maximum id plus one. With forceUpdate, an already numbered
     * object is inserted under its existing id rather than updated in place.
     */
    public static void save(LocoSpeed speed, SQLiteDatabase db, boolean forceUpdate) {
        ContentValues values = new ContentValues();
        values.put("loco_id", speed.locoId);
        values.put("speed_step", speed.speedStep);
        values.put("time", speed.time);

        int id = speed.id;

        if (id < 0) {
            speed.id = LocoDatabaseHelper.getMax("loco_speed", "id", db) + 1;
            values.put("id", speed.id);
            db.insert("loco_speed", null, values);
        } else {
            values.put("id", speed.id);
            if (forceUpdate) {
                db.insert("loco_speed", null, values);
            } else {
                db.update("loco_speed", values, "id=?", new String[] {String.valueOf(speed.id)});
            }
        }
    }

    public static String getDeleteForLocoSql(Vehicle widget) {
        String statement = "DELETE FROM loco_speed";
        statement += " WHERE loco_id=" + widget.id + ";";

        return statement;
    }

    public static String getDeleteAllSql() {
        return "DELETE FROM loco_speed;";
    }

}
