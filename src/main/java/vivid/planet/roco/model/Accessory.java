/*
 * Stores accessories as vehicle rows whose type column reads "accessory". Loading and saving go
 * through Vehicle unchanged. buildDeleteSql wipes only the rows of that type and leaves other
 * vehicles in the shared table.
 */
package vivid.planet.roco.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Accessory extends Vehicle {

    public static String tableName = "accessory";

    public Accessory(Cursor cs) {
        super(cs);
    }

    public Accessory() {
    }

    @Override
    public final String getType() {
        return tableName;
    }

    public static void save(Accessory accessory, SQLiteDatabase database, boolean b) {
        Vehicle.save(accessory, database, b);
    }

    public static String buildDeleteSql() {
        return "DELETE FROM " + TABLE_NAME + " WHERE " + COL_TYPE + "='" + tableName + "';";
    }
}
