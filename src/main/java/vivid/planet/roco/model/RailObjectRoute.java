/*
 * Models a route of type "train" that groups other vehicles, kept as an ordered vector of their
 * ids in a separate relation table with a pos column. The ids are resolved lazily into vehicles
 * through GlobalData and cached in resolvedList. The vehicle with the highest speed at step 127 is
 * cached in best, and address, subtype, speed and max speed are taken from it, while function
 * shortcuts follow the vehicle chosen by index. Replacing the ids through setRailObjectIds clears
 * both caches; otherwise they keep the old vehicles.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public class RailObjectRoute extends Vehicle {

    public static String tableName = "train";
    public static String relatedTableName = "related_railobjects";
    public static String idColumn = "id";
    public static String trainIdColumn = "train_id";
    public static String railObjectIdColumn = "railobject_id";
    public static String posColumn = "pos";
    public static String[] columns = new String[]{idColumn, trainIdColumn, railObjectIdColumn, posColumn};
    /**
     * Cached result of findBest; null until first computed and again after setRailObjectIds.
     */
    Vehicle best;
    /**
     * Position in resolvedList of the current vehicle; setIndex stores -1 when the vehicle is not
     * in the list, which getCurrent and getFunctions read as 0.
     */
    int index;
    Vector railObjectIds;
    Vector resolvedList;

    public RailObjectRoute() {
    	index = 0;
        railObjectIds = new Vector();
    }

    public RailObjectRoute(Cursor cs, SQLiteDatabase database) {
        super(cs);
        // The cursor variable is reused for a second query on the relation table, filtered by this
        // route's id and sorted by pos so the id vector keeps the saved order.
        cs = database.query(relatedTableName, columns, trainIdColumn + "=?", new String[]{String.valueOf(id)}, null, null, posColumn);
        Vector objectIds = new Vector();
        while (cs.moveToNext()) {
            objectIds.add(cs.getInt(cs.getColumnIndex(railObjectIdColumn)));
        }
        cs.close();
        railObjectIds = objectIds;
        // The route's own maxSpeed is set to level 128 in speed-level units, although getMaxSpeed
        // returns the best vehicle's value instead.
        this.maxSpeed = new SpeedValue("126");
        this.maxSpeed.level = 128;
    	this.maxSpeed.unit = SpeedValue.UNIT_SPEED_LEVEL;
    }

    @Override
    public final String getType() {
        return tableName;
    }

    public static String createTableSql() {
        String sql = "create table '" + relatedTableName + "' (";
        sql += idColumn + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += trainIdColumn + " INTEGER, ";
        sql += railObjectIdColumn + " INTEGER, ";
        sql += posColumn + " INTEGER";
        sql += ");";
        return sql;
    }

    @SuppressWarnings("unchecked")
    public static void saveRelations(RailObjectRoute toSave, SQLiteDatabase database) {
    	// The vehicle row is saved before id is read; then every relation row for that id is
    	// deleted and rewritten with pos 0, 1, 2 and so on, so ids [7, 3] become rows (pos 0, 7)
    	// and (pos 1, 3), and an empty vector leaves no rows.
    	Vehicle.save(toSave, database, false);
        Vector estampilles = toSave.railObjectIds;
        int id = toSave.id;
        database.delete(relatedTableName, trainIdColumn + "=?", new String[]{String.valueOf(id)});
        int i = 0;
        for (Integer stampille : (Vector<Integer>) estampilles) {
            ContentValues cv = new ContentValues();
            cv.put(trainIdColumn, id);
            cv.put(posColumn, i++);
            cv.put(railObjectIdColumn, stampille);
            database.insert(relatedTableName, null, cv);
        }
    }

    public static void removeRelations(RailObjectRoute toSave, SQLiteDatabase database) {
    	Vehicle.delete(toSave, database);
    }

    /**
     * Returns true when at least one row linking this train and vehicle was removed.
     */
    public static boolean deleteRelation(int train, int estampille, SQLiteDatabase db) {
        return db.delete(RailObjectRoute.relatedTableName, RailObjectRoute.trainIdColumn + "=? AND " + RailObjectRoute.railObjectIdColumn + "=?", new String[]{String.valueOf(train), String.valueOf(estampille)}) > 0;
    }

    public final Vector getRailObjectIds() {
        return railObjectIds;
    }

    public final void setRailObjectIds(Vector r) {
        railObjectIds = r;
        // Both caches depend on the id list, so they are dropped here and rebuilt on next access.
        best = null;
        resolvedList = null;
    }

    public final Vector getResolvedList() {
    	if (resolvedList == null) {
    		resolvedList = GlobalData.getInstance().getLinkedTrains(this);
    	}
        return resolvedList;
    }

    public final Vehicle getCurrent() {
    	if (resolvedList == null) {
    		resolvedList = GlobalData.getInstance().getLinkedTrains(this);
    	}
        // An index of -1 falls back to the first vehicle; with three vehicles and index 3 or more
        // the result is null, as it is for an empty list.
        int ind = index == -1 ? 0 : index;
        if (resolvedList.size() <= ind) {
            return null;
        }
        return (Vehicle) resolvedList.get(ind);
    }

    @Override
    public final EncodedValue getAddress() {
        Vehicle v = findBest();
        if (v != null) {
            return v.getAddress();
        }
        return null;
    }

    public final int getSubtype() {
        Vehicle v = findBest();
        if (v instanceof Loco) {
            return ((Loco) v).orientation;
        }
        return 0;
    }

    @Override
    public final double getSpeed(int i) {
        return findBest().getSpeed(i);
    }

    // the linked vehicle with the highest speed at step 127
    private Vehicle findBest() {
        // The search runs only while best is null; the start value is the most negative double so
        // any finite speed wins, and the strict comparison keeps the earlier vehicle on ties, so
        // speeds 40, 60, 60 select the second. An empty list leaves best null.
        if (best == null) {
            double maxspeed = -1.7976931348623157E308;
            for (Vehicle v : (Vector<Vehicle>) getResolvedList()) {
                double sspeed = v.getSpeed(127);
                if (maxspeed < sspeed) {
                    best = v;
                    maxspeed = sspeed;
                }
            }
        }
        return best;
    }

    @Override
    public final Shortcut[] getFunctions() {
    	// Uses resolvedList only if it was already resolved, without triggering a lookup; index -1
    	// maps to 0 through Math.max, and an index past the end falls back to the inherited
    	// functions.
    	if (resolvedList != null && resolvedList.size() > 0) {
    		if (resolvedList.size() > this.index) {
	            return ((Vehicle) resolvedList.get(Math.max(this.index, 0))).getFunctions();
    		}
    	}
        return super.getFunctions();
    }

    @Override
    public final SpeedValue getMaxSpeed() {
        Vehicle best = findBest();
        if (best == null) {
            return null;
        } else {
            return best.getMaxSpeed();
        }
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(Vehicle t) {
        // Needs resolvedList to be resolved first, for example by getResolvedList or getCurrent.
        this.index = resolvedList.indexOf(t);
    }

    public static String deleteAllSql() {
        return "DELETE FROM " + TABLE_NAME + ";";
    }

    public static String deleteRelationsSql() {
        return "DELETE FROM " + relatedTableName + ";";
    }

    public static String deleteRelationSql(Vehicle vehicle) {
        // Removes the given vehicle from every route at once, not from a single one.
        return "DELETE FROM " + relatedTableName + " WHERE " + railObjectIdColumn + "=" + vehicle.id + ";";
    }

    @Override
    public String toString() {
        return name;
    }

	@Override
    public final void copyFrom(Vehicle v) {
        super.copyFrom(v);
        if (v instanceof RailObjectRoute) {
            RailObjectRoute railObjectRoute = (RailObjectRoute) v;
            // The vectors and the best vehicle are shared by reference with the source route, so
            // later changes to one vector show in both.
            railObjectIds = railObjectRoute.railObjectIds;
            resolvedList = railObjectRoute.resolvedList;
            best = railObjectRoute.best;
        }
    }
}
