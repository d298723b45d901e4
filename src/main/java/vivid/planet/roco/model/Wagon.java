/*
 * A Vehicle whose type string is "wagon"; saving and deleting go through Vehicle, and its rows sit
 * in the shared vehicle table, told apart by the type column.
 */
package vivid.planet.roco.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Wagon extends Vehicle {

    public static String TABLE_NAME2 = "wagon";

    @Override
    public final String getType() {
        return TABLE_NAME2;
    }

    public Wagon() {

    }

    public Wagon(Cursor cursor) {
        super(cursor);
    }

    public static void save(Wagon v, SQLiteDatabase db, boolean resetId) {
        Vehicle.save(v, db, resetId);
    }

    public static void delete(Wagon v, SQLiteDatabase db) {
        Vehicle.delete(v, db);
    }

    public static String deleteAllSql() {
        // Removes only wagon rows, leaving other vehicle types in the table.
        return "DELETE FROM " + TABLE_NAME + " WHERE " + COL_TYPE + "='" + TABLE_NAME2 + "';";
    }
}
