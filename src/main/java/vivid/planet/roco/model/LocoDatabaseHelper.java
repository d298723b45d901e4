/*
 * Creates, upgrades and reads or writes the app's SQLite database through static helpers that each
 * take an already open SQLiteDatabase from the caller. onCreate builds every table at the current
 * schema in one pass. onUpgrade replays numbered steps from the stored version up to the new one.
 * The save helpers share one pattern: update when the object has a non-negative id and the caller
 * did not ask for a new row. Otherwise they insert, taking getMax(...)+1 as the new id unless the
 * caller's "new" flag says to keep the object's own id. Loading a control pane nests queries:
 * complexes with their turnouts and turnout states, then routes with their complex links, then
 * response modules.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

import vivid.planet.roco.driverscab.DriverscabRecord;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.cabs.OfficialCab;

/**
 * The version number passed to the constructor sets the range that onUpgrade walks. A new schema
 * step needs a matching branch in onUpgrade and the same change in onCreate.
 */
public final class LocoDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Builds every table directly at the latest schema. Fresh installs never run onUpgrade, so a
     * column added in an upgrade step must also appear in the SQL used here, or new and upgraded
     * databases will differ.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL(Loco.getCreateTableSql());

        // Per-loco function shortcuts. getFunctions and getFunction read this table through
        // Shortcut.getColumns(), and getFunctions uses position as a slot index from 0 to 23.
        String table = "CREATE TABLE 'functions' (";
        table += "id INTEGER, ";
        table += "loc_id INTEGER, ";
        table += "shortcut TEXT, ";
        table += "time TEXT, ";
        table += "position INTEGER, ";
        table += "pic TEXT, ";
        table += "function INTEGER);";
        db.execSQL(table);

        db.execSQL(GlobalData.getCreateTableSql());
        db.execSQL(Turnout.createTableSql());
        db.execSQL(TurnoutComplex.createTableSql());
        db.execSQL(ControlPane.createTableSql());
        db.execSQL(Turnout.createStateTableSql());
        db.execSQL(ResponseModule.getCreateTableSql());
        db.execSQL(CabItem.createTableSql());
        db.execSQL(OfficialCab.createBuyTableSql());

        // Same columns as functions plus d_function. getDriverscabFunctions selects these eight
        // columns by name, so renaming one here breaks that query.
        table = "CREATE TABLE 'driverscab_functions' (";
        table += "id INTEGER, ";
        table += "loc_id INTEGER, ";
        table += "shortcut TEXT, ";
        table += "time TEXT, ";
        table += "position INTEGER, ";
        table += "pic TEXT, ";
        table += "d_function TEXT, ";
        table += "function INTEGER);";
        db.execSQL(table);

        db.execSQL(LocoSpeed.getCreateTableSql());
        db.execSQL(RailObjectRoute.createTableSql());
        db.execSQL(TurnoutRoute.createTableSql());
        db.execSQL(TurnoutRouteToComplex.createTableSql());
        db.execSQL(ControlNote.getCreateTableSql());

        // Seeds the default for KEY_CENTRAL_IP and must follow the creation of global_data above.
        // It runs only when the database is created, so upgraded databases keep whatever
        // global_data already holds.
        setGlobalValue(GlobalData.KEY_CENTRAL_IP, "192.168.0.111", db);
    }

    /**
     * Runs one step for each version v from oldVersion+1 up to newVersion inclusive. For example,
     * going from 10 to 13 runs the v == 11, 12 and 13 branches in that order. Each branch assumes
     * the earlier branches have already run.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for(int v = oldVersion + 1; v < newVersion + 1; v++) {
            if(v == 2) {
                // Step 2 runs OfficialCab's upgrade statements first, then swaps time values in
                // functions.
                String[] upgrades = OfficialCab.upgradeSql(v);
                // for all statements
                for(int i = 0; i < upgrades.length; i++) {
                    db.execSQL(upgrades[i]);
                }

                // swap the time values -1 and 0 (-4 is a temporary value)
                String statement = "update functions SET time = -4 WHERE time = -1;";
                // Trace: a row at -1 goes to -4, then rows at 0 go to -1, then rows at -4 go to 0.
                // The result is -1 becomes 0 and 0 becomes -1. Without the temporary value, the
                // second update would also catch the rows just moved.
                db.execSQL(statement);
                statement = "update functions SET time = -1 WHERE time = 0;";
                db.execSQL(statement);
                statement = "update functions SET time = 0 WHERE time = -4;";
                db.execSQL(statement);
            }

            if(v == 3) {
                // Step 3 probes buy_driverscab with a query. If the table is missing, the query
                // throws and the catch creates the table. If the query succeeds, nothing changes.
                try {
                    String table = "buy_driverscab";
                    String[] columnNames = new String[]{"item_id"};
                    Cursor c = db.query(table, columnNames,
                            null, null, null, null, null);
                    if(c.moveToFirst()) {
                        c.getColumnIndex("item_id");
                    }
                    c.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    db.execSQL(OfficialCab.createBuyTableSql());
                }
            }

            if(v == 4) {
                // Step 4 repeats the same probe, so a database that reaches version 4 without
                // buy_driverscab gets the table created here.
                try {
                    String table = "buy_driverscab";
                    String[] columnNames = new String[]{"item_id"};
                    Cursor c = db.query(table, columnNames,
                            null, null, null, null, null);
                    if(c.moveToFirst()) {
                        c.getColumnIndex("item_id");
                    }
                    c.close();
                }
                catch (Exception e) {
                    e.printStackTrace();
                    db.execSQL(OfficialCab.createBuyTableSql());
                }
            }

            if(v == 5) {
                // Step 5 adds the type column and then marks every existing row as "loco", because
                // update with a null where clause hits all rows. The update must come after the
                // ALTER. The other columns added in this step stay NULL for rows that already
                // exist.
                db.execSQL("alter table locos add column type TEXT;");

                ContentValues values = new ContentValues();
                values.put("type", "loco");
                db.update("locos", values, null, null);

                db.execSQL("alter table locos add column " + Loco.COLUMN_IMAGE + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_LABEL + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_POS_X + " INTEGER;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_POS_Y + " INTEGER;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_WIDTH + " INTEGER;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_HEIGHT + " INTEGER;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_ADDRESS + " INTEGER;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_IMAGE_ON + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_IMAGE_OFF + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_COLOR + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_DESCRIPTION + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_CATEGORY + " TEXT;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_MANUFACTURER + " TEXT;");
                db.execSQL("alter table locos add column orientation INTEGER;");
                db.execSQL("alter table locos add column " + Loco.COLUMN_TRACK + " TEXT;");

                // LocoSpeed
                db.execSQL(LocoSpeed.getCreateTableSql());

                // RailObjectRoute
                db.execSQL(RailObjectRoute.createTableSql());
            }

            if(v == 6) {
                // Step 6 adds the route, route-to-complex link and control note tables that
                // onCreate also builds.
                db.execSQL(TurnoutRoute.createTableSql());
                db.execSQL(TurnoutRouteToComplex.createTableSql());
                db.execSQL(ControlNote.getCreateTableSql());
            }

            // Step 7 adds a demo vehicle at position 1. insertLoco first shifts any loco already
            // at position 1 or higher up by one.
            if(v == 7) {
                // Demo Lok anlegen
                insertLoco(db, 1, "DemoLok");
            }

            if(v == 8) {
                // add video-loco columns
                db.execSQL("alter table locos add column is_videoloco INTEGER;");
                db.execSQL("alter table locos add column video_ip_address TEXT;");
                db.execSQL("alter table locos add column driverscab_video_pos_left INTEGER;");
                db.execSQL("alter table locos add column driverscab_video_pos_top INTEGER;");
                db.execSQL("alter table locos add column driverscab_video_size_width INTEGER;");
            }

            if(v == 9) {
                // Step 9 creates the response_modules table that steps 10 and 11 then alter.
                db.execSQL(ResponseModule.getCreateTableSql());
            }

            if(v == 10) {
                try {
                    // In steps 10 to 12 a failing ALTER, for instance when the column already
                    // exists, is only printed and the loop continues with the next version.
                    db.execSQL("alter table response_modules add column afterglow INTEGER;");
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            if(v == 11) {
                try {
                    db.execSQL("alter table response_modules add column input INTEGER;");
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            if(v == 12) {
                try {
                    // The direct_control column added in step 12 is the one resetDirectControl and
                    // getDirectControlVideoIp rely on.
                    db.execSQL("alter table locos add column direct_control INTEGER;");
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

            if(v == 13) {
                // fuege type ein; the table recreated in step 2 already has the column, so a
                // failing ALTER is only printed, as in steps 10 to 12
                try {
                    db.execSQL("ALTER TABLE driverscab ADD COLUMN type TEXT;");
                }
                catch(Exception ex) {
                    ex.printStackTrace();
                }
                // Gives every driverscab row the official type, overwriting any value already
                // stored. The next statement uses SQLite's || concatenation to append '/i' plus
                // the cab's own name to each path, so path 'cabs' with name 'x' becomes 'cabs/ix'.
                db.execSQL("UPDATE driverscab SET type='" + OfficialCab.OFFICIAL_TYPE + "';");
                // ändere den Pfad
                db.execSQL("UPDATE driverscab SET path=path||'/i'||name;");

                // invert the stored state of all turnouts belonging to complexes of type 22 or 23
                Cursor fadr = db.query(TurnoutComplex.TABLE_NAME, new String[] {TurnoutComplex.ID_COLUMN},
                        TurnoutComplex.TYPE_COLUMN + "=22 OR " + TurnoutComplex.TYPE_COLUMN + "=23",
                        null, null, null, null
                );
                // Turnout ids are collected first and updated only after both cursors are closed,
                // so no row changes while it is being read.
                ArrayList<Integer> uArr = new ArrayList<Integer>();
                while(fadr.moveToNext()) {
                    int cId = fadr.getInt(0);
                    // For each complex id found above, lists the turnouts whose complexIdColumn
                    // points to it.
                    Cursor c = db.query(Turnout.tableName, new String[] {Turnout.idColumn},
                            Turnout.complexIdColumn + "=?", new String[] {String.valueOf(cId)}, null,
                            null, null
                    );
                    while(c.moveToNext()) {
                        uArr.add(c.getInt(0));
                    }
                    c.close();
                }
                fadr.close();
                for(Integer wId : uArr) {
                    // abs(x-1) turns 0 into 1 and 1 into 0. Any other value v becomes |v-1|, so 2
                    // becomes 1.
                    String cmd = "UPDATE " + Turnout.stateTableName +
                            " SET " + Turnout.stateColumn + "= abs(" + Turnout.stateColumn + "-1)" +
                            " WHERE " + Turnout.stateIdColumn + "=" + wId;
                    db.execSQL(cmd);
                }
            }
        }
    }

    /**
     * Does nothing when db is null. Otherwise the statements run one after another with no
     * transaction, so if one throws, the tables emptied before it stay empty.
     */
    public static void deleteAll(SQLiteDatabase db) {
        if(db != null) {
            String delete = Loco.getDeleteSql();
            db.execSQL(delete);

            db.execSQL("DELETE FROM driverscab_functions;");

            delete = LocoSpeed.getDeleteAllSql();
            db.execSQL(delete);
            delete = Wagon.deleteAllSql();
            db.execSQL(delete);
            delete = Accessory.buildDeleteSql();
            db.execSQL(delete);
            delete = RailObjectRoute.deleteAllSql();
            db.execSQL(delete);
            delete = RailObjectRoute.deleteRelationsSql();
            db.execSQL(delete);

            db.execSQL("DELETE FROM functions;");

            delete = Turnout.deleteSql();
            db.execSQL(delete);
            delete = TurnoutComplex.deleteAllSql();
            db.execSQL(delete);
            delete = ControlPane.deleteAllSql();
            db.execSQL(delete);
            delete = Turnout.deleteStateSql();
            db.execSQL(delete);
            delete = TurnoutRoute.deleteAllSql();
            db.execSQL(delete);
            delete = TurnoutRouteToComplex.deleteAllSql();
            db.execSQL(delete);
            delete = ControlNote.getDeleteAllSql();
            db.execSQL(delete);
            delete = ResponseModule.getDeleteAllSql();
            db.execSQL(delete);
        }
    }

    /**
     * Runs SELECT count(*) with the given where clause and arguments; a null where counts every
     * row. Returns 0 when no row comes back or the value is NULL.
     */
    public static int count(String table, String where, String[] wArgs,
                        SQLiteDatabase db) {
        String[] column = new String[]{"count(*) count"};
        Cursor c = db.query(table, column, where, wArgs, null, null, null);
        int ret = 0;

        if(c.moveToFirst()
                && c.getColumnCount() > 0
                && !c.isNull(0)) {
            ret = c.getInt(0);
        }
        c.close();
        return ret;
    }

    /**
     * Returns -1 when the table is empty, because max() yields NULL. Callers add 1, so the first
     * id they assign is 0. For example, ids 0, 1 and 4 give 4, and the next id is 5.
     */
    public static int getMax(String table, String column,
                        SQLiteDatabase db) {
        String[] columns = new String[]{"max(" + column + ") max"};
        Cursor c = db.query(table, columns, null, null, null, null, null);
        int ret = -1;

        if(c.moveToFirst()
                && c.getColumnCount() > 0
                && !c.isNull(0)) {
            ret = c.getInt(0);
        }
        c.close();
        return ret;
    }

    /**
     * Clears the flag only on rows where it is exactly 1. Rows holding NULL are left as they are.
     */
    public static void resetDirectControl(SQLiteDatabase db) {
        // komplettes Update
        String exec = "UPDATE locos SET direct_control=0 WHERE direct_control=1;";
        db.execSQL(exec);
    }

    /**
     * The limit of "1" returns the video address of one loco with direct_control=1, or null when
     * none has the flag. No ordering is given, so with several flagged locos the row returned is
     * not fixed.
     */
    public static String getDirectControlVideoIp(SQLiteDatabase db) {
        // nur fuer die Funktion aufrufen wenn es die Spalte 'direct_control'
        // in der Spaltentabelle 'locos' gibt
        String[] cols = {"video_ip_address"};
        Cursor c = db.query("locos", cols, "direct_control=1",
                null, null, null, null, "1");
        String ret = null;
        if(c.moveToFirst()) {
            ret = c.getString(0);
        }
        c.close();
        return ret;
    }

    /**
     * Returns the value of the first global_data row whose key matches, or null when there is no
     * such row.
     */
    public static String getGlobalValue(String key, SQLiteDatabase db) {
        Cursor c = db.query("global_data", GlobalData.getTableColumns(),
                "key=?",
                new String[] {key},
                null, null, null);
        String ret = null;
        if(c.moveToFirst()) {
            ret = c.getString(c.getColumnIndex("value"));
        }
        c.close();
        return ret;
    }

    /**
     * Builds a raw Hashtable mapping keys to values. Rows with a null key or value are skipped,
     * because Hashtable.put throws on null. If a key appears twice, the row read later wins.
     */
    public static Hashtable getGlobalValues(SQLiteDatabase db) {
        Hashtable gDat = new Hashtable();
        Cursor c = db.query("global_data", GlobalData.getTableColumns(),
                null, null, null, null, null);
        while(c.moveToNext()) {
            int fIndx = c.getColumnIndex("key");
            int sIndx = c.getColumnIndex("value");
            String content = c.getString(fIndx);
            String limit = c.getString(sIndx);
            if(content != null && limit != null) {
                gDat.put(content, limit);
            }
        }
        c.close();
        return gDat;
    }

    /**
     * Upsert by key: it updates first and inserts only when no row matched. For example, the first
     * call for a new key updates 0 rows, so the key is added to cv and a row is inserted; later
     * calls take the update path. If several rows share the key, all of them are updated.
     */
    public static void setGlobalValue(String key, String value, SQLiteDatabase db) {
        ContentValues cv = new ContentValues();
        cv.put("value", value);
        int updated = db.update("global_data",
                cv, "key=?", new String[] {key});
        if(updated == 0) {
            // wenn updated 0 x war, haben wir key/value noch nicht in der DB
            cv.put("key", key);
            db.insert("global_data",
                    null,
                    cv);
        }
    }

    /**
     * Returns the address column of the vehicle with id loc_id, or 0 when no such row exists.
     */
    public static int getDecoder(SQLiteDatabase db, int loc_id) {
        String table = Vehicle.TABLE_NAME;
        String[] columns = new String[] {
                Vehicle.COL_ADDRESS
        };
        String where = Vehicle.COL_ID + "=?";
        String[] wArgs = new String[] {
                String.valueOf(loc_id)
        };
        Cursor c = db.query(table, columns,
                where, wArgs, null, null, null);
        int first = 0;
        if(c.moveToFirst()) {
            first = c.getInt(c.getColumnIndex(Vehicle.COL_ADDRESS));
        }
        c.close();
        return first;
    }

	/**
	 * Stellt ein Item an der Position "position" in die DB, verschiebt dabei aber evtl. folgende
	 * Items entsprechend.
	 * @param db
	 * @param position
	 * @param name
	 * @return die Zeilen-ID des eingefuegten Items
	 */
	public static long insertLoco(SQLiteDatabase db, int position, String name) {
		String table = "locos";
		String[] columns = new String[]{"position"};
		String where = "position=?";
		String[] wArgs = new String[]{String.valueOf(position)};

		Cursor c = db.query(table, columns, where, wArgs, null, null, null);
		// Shifts only when some row already holds the requested position. For example, with locos
		// at 1, 2 and 3, inserting at 2 moves the old 2 and 3 to 3 and 4 before the new row takes
		// 2.
		if(c.moveToFirst()) {
			String modifier = "update locos set position = position+1 where position >= "
					+ String.valueOf(position) + ";";
			db.execSQL(modifier);
		}
		c.close();

		// The new row gets fixed defaults: type DemoLoco.TYPE, address 3, active 1 and max speed
		// 128. Only position and name come from the caller.
		ContentValues values = new ContentValues();
		values.put(Vehicle.COL_TYPE, DemoLoco.TYPE);
		values.put(Vehicle.COL_ADDRESS, 3);
		values.put(Vehicle.COL_ACTIVE, 1);

		values.put(Vehicle.COL_POSITION, position);
		values.put(Vehicle.COL_MAX_SPEED, 128);
		values.put(Vehicle.COL_NAME, name);

        // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed.
        return db.insert(Vehicle.TABLE_NAME, null, values);
    }

	/**
	 * Returns null when no loco has this id. Otherwise builds the Loco from the cursor, closes the
	 * cursor, then attaches the 24-slot function array from getFunctions.
	 */
	public static Loco getLoco(SQLiteDatabase db, int loc_id) {
		Loco l = null;
		Cursor c = db.query("locos", Loco.COLUMNS,
				"id=?",
				new String[] {String.valueOf(loc_id)}, null, null, null);

		// moves at the same time to first, and checks if there is a first...
		if(c.moveToFirst()) {
			l = new Loco(c);
		}
		c.close();
		if(l == null) {
			return null;
		}

		// Nun noch die Funktionen
		l.setFunctions(LocoDatabaseHelper.getFunctions(
				db,
				l.id));
		return l;
	}

    /**
     * Always returns a 24-element array, even when there are no rows. Each shortcut goes into the
     * slot given by its position, and empty slots stay null. A shortcut with a position outside 0
     * to 23 is dropped. If two rows share a position, the one read later overwrites the first.
     */
    public static Shortcut[] getFunctions(SQLiteDatabase db, int loc_id) {
        ArrayList<Shortcut> list = new ArrayList<Shortcut>();
        Cursor cursor = db.query("functions", Shortcut.getColumns(), "loc_id=?",
                new String[]{String.valueOf(loc_id)}, null, null, "position");
        while(cursor.moveToNext()) {
            list.add(new Shortcut(cursor));
        }
        cursor.close();

        Shortcut[] s = null;

        if(list.size() > 0) {
            s = new Shortcut[24];
            for(Shortcut s_t : list) {
                if(s_t.getPosition() >= 0 && s_t.getPosition() <= 23)
                    s[s_t.getPosition()] = s_t;
            }
        }
        else {
            s = new Shortcut[24];
        }
        return s;
    }

    /**
     * Looks up one shortcut by its row id and returns null if none matches.
     */
    public static Shortcut getFunction(SQLiteDatabase db, int id) {
        Cursor cursor = db.query("functions", Shortcut.getColumns(), "id=?",
                new String[]{String.valueOf(id)}, null, null, "position");
        Shortcut s = null;
        if(cursor.moveToFirst()) {
            s = new Shortcut(cursor);
        }
        cursor.close();

        return s;
    }

	/**
	 * Loescht alle DriverscabRecords der angegebenen Lok.
	 * @param l
	 * @param db
	 */
	public static void deleteDriverscabFunctions(Loco l, SQLiteDatabase db) {
		// Does nothing when either argument is null. The loco id is written straight into the
		// statement.
		if(l != null && db != null) {
			String clear = "DELETE FROM driverscab_functions WHERE loc_id = " + l.id + ";";
			db.execSQL(clear);
		}
	}

	/**
	 * Deletes the single row whose id is the record's row id. Does nothing when either argument is
	 * null.
	 */
	public static void deleteDriverscabFunction(DriverscabRecord f, SQLiteDatabase db) {
		if(f != null && db != null) {
			String deleteCmd = "DELETE FROM driverscab_functions WHERE id = " +
				f.getRowId() + ";";
			db.execSQL(deleteCmd);
		}
	}

	/**
	 * Locos whose driverscab column holds this cab's name get an empty string, so none keeps a
	 * reference to the deleted cab.
	 */
	public static void deleteCab(SQLiteDatabase db, CabItem i) {
		String cmd = CabItem.deleteSql(i);

		db.execSQL(cmd);

		// wird die Lok aktuell mit diesem Cab verwendet, so ist der Cab ungueltig!
		ContentValues values = new ContentValues();
		values.put("driverscab", "");
		db.update("locos", values, "driverscab=?", new String[] {i.name});
	}

    /**
     * Bekomme alle verfuegbaren Driverscabs aus der DB
     *
     * @param db
     */
    public static ArrayList<CabItem> getCabs(SQLiteDatabase db) {
        ArrayList<CabItem> lst = new ArrayList<CabItem>();
        String[] cols = OfficialCab.columnNames();
        String order = "type ASC, name ASC";
		Cursor c = db.query("driverscab", cols, null, null,
                null, null, order);
        while(c.moveToNext()) {
            lst.add(CabItem.fromCursor(c));
        }
        c.close();
        return lst;
    }

	/**
	 * Returns 20 slots indexed by record position, with null where no record exists. Records at
	 * position 20 or higher are dropped. l must be non-null because l.id is read.
	 */
	public static DriverscabRecord[] getDriverscabFunctions(Loco l, SQLiteDatabase db) {
		DriverscabRecord[] d_rec = new DriverscabRecord[20];
		Cursor c = db.query("driverscab_functions",
			new String[] {"id", "loc_id", "shortcut", "time", "position", "function", "pic", "d_function"},
			"loc_id=?", new String[] {
				String.valueOf(l.id)
			}, null, null, null);
		while(c.moveToNext()) {
			DriverscabRecord rec = new DriverscabRecord(c);
			if(rec.getPosition() < 20) {
				d_rec[rec.getPosition()] = rec;
			}
		}
		c.close();
		return d_rec;
	}

    /**
     * Three cases. A rowId of at least 0 with newAs false updates the row, and loc_id is not
     * passed on that path. newAs true inserts while keeping the Shortcut's own rowId. Otherwise a
     * new id is taken from getMax, so with a highest id of 7 the shortcut gets 8 and is then
     * inserted.
     */
    public static void saveFunction(Shortcut s, SQLiteDatabase db,
                         int loc_id, boolean newAs) {
        if(s.getRowId() >= 0 && newAs == false) {
            // update
            db.update("functions", s.toContentValues(),
                    "id=?",
                    new String[]{String.valueOf(s.getRowId())});
        } else if(newAs == true) {
            db.insert("functions", null, s.withLocationId(loc_id));
        } else {
            // insert
            s.setRowId(Integer.valueOf(LocoDatabaseHelper.getMax("functions", "id", db) + 1));
            db.insert("functions", null, s.withLocationId(loc_id));
        }
    }

    /**
     * @param id - Die ID der Lok
     * @param cab - Name des Driverscabs
     * @param db
     */
    public static void setDriverscab(int id, String cab,
                                     SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("driverscab", cab);
        db.update("locos",
                values,
                "id=?",
                new String[] {
                        String.valueOf(id)
                }
        );
    }

	/**
	 * The loco id is set before either path, so both the update and the insert write it. newAsId
	 * true inserts using the record's existing row id. Otherwise the id becomes max(id)+1, so a
	 * highest id of 4 gives 5.
	 */
	public static void saveDriverscabFunction(DriverscabRecord dri, int locId, SQLiteDatabase db,
	 boolean newAsId) {
		// first update locId
		dri.setLocationId(locId);
		if(dri.getRowId().intValue() >= 0 &&
		 newAsId == false) {
			db.update("driverscab_functions", dri.toContentValues(),
			 "id=?",
			 new String[] {String.valueOf(dri.getRowId())});
		}
		else {
			// get highest InDB-ID
			int highId = 0;
			if(newAsId == false) {
				String rawQ = "select max(id) maxId from driverscab_functions";

				Cursor c = db.rawQuery(rawQ, null);
				// ohne moveToFirst knallt getInt raus
				c.moveToFirst();
				highId = c.getInt(c.getColumnIndex("maxId"));
				c.close();
				dri.setRowId(Integer.valueOf(highId + 1));
			}
			db.insert("driverscab_functions", null, dri.toContentValues());
		}
	}

	/**
	 * Applies the update-or-insert rule to each record in turn. max(id) is queried again for every
	 * insert, so two new records after a highest id of 4 get 5 and 6. There is no transaction, so
	 * a failure partway leaves the earlier records saved.
	 */
	public static void saveDriverscabFunctions(ArrayList<DriverscabRecord> driverVec,
	 SQLiteDatabase db, Loco loc) {
		for(DriverscabRecord dscR : driverVec) {
            // loc_id in dem Objekt anpassen
			dscR.setLocationId(loc.id);
			// nachschauen ob schon eine id existiert.
			if(dscR.getRowId().intValue() >= 0) {
				// update
				db.update("driverscab_functions",
				 dscR.toContentValues(),
				 "id=?",
				 new String[] {
					String.valueOf(dscR.getRowId())
				 });
			}
			else {
				// insert
				// get highest InDB-ID
				int highId = 0;
				String rawQ = "select max(id) maxId from driverscab_functions";

				Cursor c = db.rawQuery(rawQ, null);
				// ohne moveToFirst knallt getInt raus
				c.moveToFirst();
				highId = c.getInt(c.getColumnIndex("maxId"));
				c.close();
				dscR.setRowId(Integer.valueOf(highId + 1));
				db.insert("driverscab_functions",
				 null, dscR.toContentValues());
			}
		}
	}

    /**
     * Speichert ein CabItem mit dem gaengigsten Weg.
     * <br>1. Wenn das CabItem mit dem Namen schon existiert, so UPDATE
     * <br>2. Wenn das CabItem mit dem Namen noch nicht existiert, so INSERT
     * @param i
     * @param db
     */
    public static void saveCab(CabItem i, SQLiteDatabase db) {
        // Existence is checked by name, so the name acts as the key. An object whose name changed
        // is inserted as a new row and the old row stays.
        String table = "driverscab";

        String wClause = "name=?";
        String[] wArgs = new String[] {
                i.name
        };

        Cursor c = db.query(table, OfficialCab.columnNames(), wClause,
                wArgs, null, null, null);
        boolean exists = c.moveToFirst() ? true : false;
        c.close();
        if(exists == false) {
            db.insert(table, null, i.toContentValues());
        } else {
            db.update(table, i.toContentValues(), wClause, wArgs);
        }
    }

    /**
     * Runs the delete statement that Shortcut.deleteSql builds for this shortcut.
     */
    public static void deleteFunction(Shortcut s, SQLiteDatabase db) {
        String cmd = Shortcut.deleteSql(s);
        db.execSQL(cmd);
    }

    /**
     * Returns every control pane, ordered by ascending id.
     */
    public static Vector getControlPanes(SQLiteDatabase db) {
        Vector<ControlPane> cp = new Vector<ControlPane>();
        String[] columns = ControlPane.getColumns();
        Cursor c = db.query(ControlPane.TABLE_NAME,
                columns, null, null, null, null,
                ControlPane.COLUMN_ID + " ASC");
        while(c.moveToNext()) {
            ControlPane cpRead = new ControlPane(c);
            cp.add(cpRead);
        }
        c.close();
        return cp;
    }

    /**
     * Collects every note that ControlNote.queryByControlPane returns for the pane.
     */
    public static Vector getControlNotes(SQLiteDatabase db,
                                          int controlpane_id) {
        Vector<ControlNote> notes = new Vector<ControlNote>();
        Cursor c = ControlNote.queryByControlPane(db, controlpane_id);
        while(c.moveToNext()) {
            ControlNote cn = new ControlNote(c);
            notes.add(cn);
        }
        c.close();
        return notes;
    }

    /**
     * Returns one untyped list: turnout complexes first, then routes, then response modules.
     * Callers tell the entries apart by their class.
     */
    public static ArrayList getControlPaneItems(SQLiteDatabase db,
                                                   int controlpane_id) {
        ArrayList<TurnoutComplex> cplxs = null;

        // get CPItems
        if(db != null) {
            // 1. Hole die TurnoutComplexes
            cplxs = new ArrayList<TurnoutComplex>();
            String[] cplxCol =
                    TurnoutComplex.getColumns();
            // Welche ControlPane?
            String selection =
                    TurnoutComplex.COMPLEX_ID_COLUMN +
                            "=?";
            String[] sArgs = new String[]{
                    String.valueOf(controlpane_id)
            };
            Cursor cursor = db.query(
                    TurnoutComplex.TABLE_NAME,
                    cplxCol,
                    selection,
                    sArgs,
                    null, null, null);
            while(cursor.moveToNext()) {
                TurnoutComplex t =
                        new TurnoutComplex(cursor);
                cplxs.add(t);
                // 2. Hole alle Turnouts zum TurnoutComplex
                Turnout[] turns = getTurnouts(
                        db,
                        t.getId());
                // Each complex's turnouts, with their states, are loaded through a separate query
                // while the complex cursor is still open.
                t.setRoutes(turns);
            }
            cursor.close();
        }
        ArrayList<TurnoutRoute> tR = getTurnoutRoutes(
                db, controlpane_id);
        // hole Module
        ArrayList<ResponseModule> rM = getResponseModules(db,
                controlpane_id);
        // The order in which items are added here sets the order that callers see.
        ArrayList cpl = new ArrayList();
        for(TurnoutComplex tRd : cplxs) {
            cpl.add(tRd);
        }
        for(TurnoutRoute tRd : tR) {
            cpl.add(tRd);
        }
        for(ResponseModule rMd : rM) {
            cpl.add(rMd);
        }
        return cpl;
    }

    /**
     * Returns null when db is null. Otherwise returns a list, which may be empty, of the pane's
     * response modules.
     */
    private static ArrayList getResponseModules(SQLiteDatabase db,
                                                 int controlpane_id) {
        ArrayList<ResponseModule> rM = null;
        if(db != null) {
            rM = new ArrayList<ResponseModule>();
            String[] selectionArgs = new String[]{
                    String.valueOf(
                            controlpane_id)
            };
            Cursor rmC = db.query(
                    "response_modules", ResponseModule.COLUMNS,
                    "controlpane_id=?", selectionArgs, null, null, null);
            while(rmC.moveToNext()) {
                ResponseModule tmp = new ResponseModule(
                        rmC);
                rM.add(tmp);
            }
            rmC.close();
        }
        return rM;
    }

    /**
     * Laedt alle Turnouts eines TurnoutComplex mitsamt ihren States.
     *
     * @param db
     * @param turnCompleteId
     * @return
     */
    private static Turnout[] getTurnouts(
            SQLiteDatabase db, int turnCompleteId) {
        ArrayList<Turnout> list = new ArrayList<Turnout>();
        Cursor cT = db.query(
                Turnout.tableName,
                Turnout.getIdColumns(), Turnout.complexIdColumn +
                        "=?", new String[]{String.valueOf(turnCompleteId)}, null, null,
                Turnout.posColumn);
        while(cT.moveToNext()) {
            Turnout t = new Turnout(cT);
            Hashtable<Integer, Integer> stateList =
                    new Hashtable<Integer, Integer>();
            Cursor stateC = db.query(
                    Turnout.stateTableName,
                    Turnout.getStateColumns(),
                    Turnout.stateIdColumn +
                            "=?", new String[]{String.valueOf(t.turnoutId)}, null, null, null);
            while(stateC.moveToNext()) {
                int comId = stateC.getInt(
                        stateC.getColumnIndex(Turnout.stateColumn));
                int state = stateC.getInt(
                        stateC.getColumnIndex(Turnout.valueColumn));
                stateList.put(comId, state);
            }
            stateC.close();
            t.setStates(stateList);
            list.add(t);
        }
        cT.close();
        Turnout[] turnouts = new Turnout[list.size()];
        int pos = 0;
        for(Turnout t : list) {
            turnouts[pos] = t;
            pos++;
        }
        return turnouts;
    }

    /**
     * For each route of the pane, loads its complex links with a nested query and attaches them
     * with setComplexLinks.
     */
    private static ArrayList getTurnoutRoutes(
            SQLiteDatabase db, int controlpane_id) {
        ArrayList<TurnoutRoute> tR = new ArrayList<TurnoutRoute>();
        Cursor cursor = TurnoutRoute.queryByColumn(
                db, controlpane_id, TurnoutRoute.CONTROL_PANE_ID_COLUMN);
        while(cursor.moveToNext()) {
            TurnoutRoute t = new TurnoutRoute(cursor);
            tR.add(t);
            Vector<TurnoutRouteToComplex> tRTC = new Vector<TurnoutRouteToComplex>();
            // hole alle TurnoutRouteToComplex
            Cursor cursorTurnoutRouteToComplex = TurnoutRouteToComplex.queryByRouteId(
                    db, t.getId());
            while(cursorTurnoutRouteToComplex.moveToNext()) {
                tRTC.add(new TurnoutRouteToComplex(
                        cursorTurnoutRouteToComplex));
            }
            cursorTurnoutRouteToComplex.close();
            t.setComplexLinks(tRTC);
        }
        cursor.close();

        return tR;
    }

    /**
     * Speichert ein ControlPane objekt
     *
     * @param controlPane
     * @param db
     * @param newControlP
     */
    public static void saveControlPane(ControlPane controlPane,
                                      SQLiteDatabase db, boolean newControlP) {
        if(controlPane != null) {
            if(controlPane.rowId >= 0 && newControlP == false) {
                db.update(
                        ControlPane.TABLE_NAME,
                        controlPane.toContentValues(),
                        "id=?",
                        new String[]{String.valueOf(controlPane.rowId)});
            } else {
                if(newControlP == false) {
                    controlPane.rowId =
                            LocoDatabaseHelper.getMax(
                                    ControlPane.TABLE_NAME, ControlPane.COLUMN_ID, db) + 1;
                }
                db.insert(
                        ControlPane.TABLE_NAME,
                        null,
                        controlPane.toContentValues());
            }
        }
    }

    /**
     * Speichert ein ControlNote objekt
     *
     * @param controlNote
     * @param db
     * @param newControlNote
     */
    public static void saveControlNote(ControlNote controlNote,
                                      SQLiteDatabase db, boolean newControlNote) {
        if(controlNote != null) {
            if(controlNote.id >= 0 && newControlNote == false) {
                db.update(
                        "controlpane_notes",
                        controlNote.toContentValues(),
                        "id=?",
                        new String[]{String.valueOf(controlNote.id)});
            } else {
                if(newControlNote == false) {
                    controlNote.id = LocoDatabaseHelper.getMax(
                            "controlpane_notes",
                            "id", db) + 1;
                }
                db.insert(
                        "controlpane_notes", null, controlNote.toContentValues());
            }
        }
    }

    /**
     * Speichert einen Array von Commands aller aktuellen Weichen.
     *
     * @param arrayOfCommands
     * @param db
     */
    public static void saveTurnoutStates(SparseArray arrayOfCommands,
                                      SQLiteDatabase db) {
        for(int cplx_id = 0; cplx_id < arrayOfCommands.size(); cplx_id++) {
            int turnoutId = arrayOfCommands.keyAt(cplx_id);
            Hashtable<Integer, Integer> testTT = (Hashtable) arrayOfCommands.valueAt(cplx_id);
            Enumeration<Integer> keys = testTT.keys();
            while(keys.hasMoreElements()) {
                int key = keys.nextElement();
                saveTurnoutState(turnoutId, key, testTT.get(key), db);
            }
        }
    }

    /**
     * Builds one state row: the turnout id, the state key, and the value.
     */
    private static ContentValues getStateValues(int komplettId, int stateId, int wert) {
        ContentValues con = new ContentValues();
		con.put(Turnout.stateIdColumn,
			komplettId);
        con.put(Turnout.stateColumn, stateId);
        con.put(Turnout.valueColumn, wert);
        return con;
    }

    /**
     * Wrapper, kuemmert sich um UPDATE vs. INSERT
     *
     * @param komplettId
     * @param stateId
     * @param wert
     * @param db
     */
    private static void saveTurnoutState(int komplettId, int stateId, Integer wert,
                                       SQLiteDatabase db) {
        String selection =
                Turnout.stateIdColumn +
                        "=? AND ?=" + Turnout.stateColumn;
        Cursor cursor = db.query(
                Turnout.stateTableName,
                new String[]{"count(*) count"},
                selection,
                new String[]{
                        String.valueOf(komplettId),
                        String.valueOf(stateId)}, null,
                null, null);
        // moveToFirst always finds a row here, because count(*) returns one row even when nothing
        // matches.
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndex("count"));
        cursor.close();
        if(count == 0) {
            db.insert(
                    Turnout.stateTableName,
                    null, getStateValues(komplettId, stateId,
                            wert.intValue()));
        } else {
            db.update(
                    Turnout.stateTableName,
                    getStateValues(komplettId, stateId,
                            wert.intValue()), selection, new String[]{
                            String.valueOf(komplettId),
                            String.valueOf(stateId)});
        }
    }

    /**
     * Speichert die Turnouts eines TurnoutComplex samt ihrer States und ignoriert dabei alle
     * null-Objekte.
     *
     * @param db
     * @param turnouts
     * @param complex
     * @param newComplex
     */
    public static void saveTurnouts(SQLiteDatabase db,
                                       Turnout[] turnouts,
                                       TurnoutComplex complex, boolean newComplex) {
        if(db != null && turnouts != null && complex != null) {
            int maxIndex = -1;
            for(int turnCmplIdx = 0; turnCmplIdx < turnouts.length;
                turnCmplIdx++) {
                if(turnouts[turnCmplIdx] != null) {
                    if(turnouts[turnCmplIdx].turnoutId >= 0 && newComplex == false) {
                        // update
                        db.update(
                                Turnout.tableName,
                                turnouts[turnCmplIdx].toContentValues(complex.id),
                                Turnout.idColumn + "=?", new String[]{String.valueOf(turnouts[turnCmplIdx].turnoutId)});
                    } else {
                        if(maxIndex < 0) {
                            // maxIndex wird einmalig gesetzt
                            String rawQ = "select max(id) maxId from " +
                             Turnout.tableName + ";";
                            Cursor c = db.rawQuery(rawQ, null);
                            if(c.moveToFirst()) {
                                maxIndex = c.getInt(c.getColumnIndex("maxId"));
                            }
                            c.close();
                        }
                        maxIndex++;
                        // The new id is stored in the object before the insert, so saveStates
                        // below writes the states under that same id.
                        turnouts[turnCmplIdx].turnoutId = maxIndex;
                        db.insert(
                                Turnout.tableName,
                                null, turnouts[turnCmplIdx].toContentValues(complex.id));
                    }
                    // Aktualisiere/Speichere State
                    saveStates(db, turnouts[turnCmplIdx]);
                }
            }
        }
    }

    /**
     * Speichert die States eines Turnouts.
     *
     * @param db
     * @param i
     */
    private static void saveStates(SQLiteDatabase db, Turnout i) {
        if(i.getStates() != null) {
            for(Integer idx : (Set<Integer>) i.getStates().keySet()) {
                Integer state = (Integer) i.getStates().get(idx);
                saveTurnoutState(
                        i.turnoutId, idx.intValue(), state,
                        db);
            }
        }
    }

    /**
     * Update-or-insert for a complex. newCplx true inserts it with its existing id; otherwise a
     * negative id takes getMax+1.
     */
    public static void saveTurnoutComplex(SQLiteDatabase db,
                                               TurnoutComplex cplx, boolean newCplx) {
        if(db != null && cplx != null) {
            if(cplx.id >= 0 && newCplx == false) {
                String selection =
                        TurnoutComplex.ID_COLUMN + "=?";
                db.update(
                        TurnoutComplex.TABLE_NAME,
                        cplx.toContentValues(), selection, new String[]{String.valueOf(cplx.id)});
            } else {
                if(newCplx == false) {
                    cplx.id = LocoDatabaseHelper.getMax(
                            TurnoutComplex.TABLE_NAME,
                            TurnoutComplex.ID_COLUMN, db) + 1;
                }
                db.insert(
                        TurnoutComplex.TABLE_NAME,
                        null, cplx.toContentValues());
            }
        }
    }

    /**
     * Same rule for a route; the assigned id is written back with setId so the caller can reuse
     * it.
     */
    public static void saveTurnoutRoute(TurnoutRoute tR,
                                          SQLiteDatabase db, boolean newTR) {
        if(db != null && tR != null) {
            if(tR.getId() >= 0 && newTR == false) {
                String selection =
                        TurnoutRoute.ID_COLUMN + "=?";
                db.update(
                        TurnoutRoute.TABLE_NAME,
                        tR.toContentValues(), selection, new String[]{String.valueOf(tR.getId())});
            } else {
                if(newTR == false) {
                    tR.setId(LocoDatabaseHelper.getMax(
                            TurnoutRoute.TABLE_NAME,
                            TurnoutRoute.ID_COLUMN, db) + 1);
                }
                db.insert(
                        TurnoutRoute.TABLE_NAME,
                        null, tR.toContentValues());
            }
        }
    }

    /**
     * Same rule for response_modules, keyed on the column "id".
     */
    public static void saveResponseModule(ResponseModule rM,
                                          SQLiteDatabase db, boolean newRM) {
        if(db != null && rM != null) {
            if(rM.getId() >= 0 && newRM == false) {
                String selection =
                        "id=?";
                db.update(
                        "response_modules",
                        rM.toContentValues(),
                        selection,
                        new String[]{String.valueOf(rM.getId())});
            } else {
                if(newRM == false) {
                    rM.setId(LocoDatabaseHelper.getMax(
                            "response_modules",
                            "id", db) + 1);
                }
                db.insert(
                        "response_modules", null, rM.toContentValues());
            }
        }
    }

    /**
     * Speichert ein TurnoutRouteToComplex: INSERT bei negativer ID, sonst UPDATE.
     *
     * @param tRTC
     * @param db
     */
    public static void saveTurnoutRouteToComplex(TurnoutRouteToComplex tRTC,
                                          SQLiteDatabase db) {
        if(db != null && tRTC != null) {
            if(Integer.valueOf(tRTC.id).intValue() < 0) {
                // insert
                tRTC.id = LocoDatabaseHelper.getMax(
                        TurnoutRouteToComplex.TABLE_NAME,
                        TurnoutRouteToComplex.ID_COLUMN, db) + 1;
                db.insert(
                        TurnoutRouteToComplex.TABLE_NAME,
                        null, tRTC.toContentValues());
            } else {
                // update
                db.update(
                        TurnoutRouteToComplex.TABLE_NAME,
                        tRTC.toContentValues(), TurnoutRouteToComplex.ID_COLUMN +
                                "=?", new String[]{String.valueOf(Integer.valueOf(
                                tRTC.id))});
            }
        }
    }

	/**
	 * Does nothing for a null array. Otherwise each element is passed to deleteTurnout.
	 */
	public static void deleteTurnouts(final Turnout[] turnouts, final SQLiteDatabase db) {
		if(turnouts != null) {
            for(int tIndx = 0; tIndx < turnouts.length; tIndx++) {
                deleteTurnout(turnouts[tIndx], db);
            }
        }
	}

    /**
     * Removes the turnout row first and then its state rows.
     */
    private static void deleteTurnout(Turnout t,
                                       SQLiteDatabase db) {
        db.execSQL(Turnout.deleteSqlFor(t));
        db.execSQL(Turnout.deleteStateSqlFor(t));
    }

    public static void deleteTurnoutRoute(TurnoutRoute tR,
                                          SQLiteDatabase db) {
        String[] execStrings = TurnoutRoute.deleteStatements(
                tR);
        // Runs the first statement that TurnoutRoute.deleteStatements returns for this route.
        for(int execIndexer = 0; execIndexer <= 0; execIndexer++) {
            db.execSQL(execStrings[0]);
        }
        // the route's links go with it, or a later route that gets the same id inherits them
        db.delete(TurnoutRouteToComplex.TABLE_NAME, TurnoutRouteToComplex.ROUTE_ID_COLUMN + "=?", new String[]{String.valueOf(tR.getId())});
    }

    /**
     * Loescht ein ResponseModule.
     *
     * @param rM
     * @param db
     */
    public static void deleteResponseModule(ResponseModule rM,
                                          SQLiteDatabase db) {
        // Runs the first statement returned by ResponseModule.getDeleteSql.
        String[] execStrings = ResponseModule.getDeleteSql(
                rM);
        for(int execIndexer = 0; execIndexer <= 0; execIndexer++) {
            db.execSQL(execStrings[0]);
        }
    }

    /**
     * Loescht ein TurnoutRouteToComplex.
     *
     * @param tRTC
     * @param db
     */
    public static void deleteTurnoutRouteToComplex(TurnoutRouteToComplex tRTC,
                                          SQLiteDatabase db) {
        // Runs the first statement returned by TurnoutRouteToComplex.deleteStatements.
        String[] execStrings = TurnoutRouteToComplex.deleteStatements(tRTC);
        for(int execIndexer = 0; execIndexer <= 0; execIndexer++) {
            db.execSQL(execStrings[0]);
        }
    }

    /**
     * Deletes each turnout in complex.routes, along with its states, before running every
     * statement for the complex itself. complex.routes must be non-null, as getControlPaneItems
     * sets it through setRoutes.
     */
    public static void deleteTurnoutComplex(TurnoutComplex complex,
                                       SQLiteDatabase db) {
        String[] execStrings = TurnoutComplex.deleteStatements(complex);
        Turnout[] turnouts = complex.routes;
        for(int tIndx = 0; tIndx < turnouts.length; tIndx++) {
            deleteTurnout(turnouts[tIndx], db);
        }
        for(int i = 0; i < execStrings.length; i++) {
            db.execSQL(execStrings[i]);
        }
    }

    /**
     * Runs only Turnout.deleteStateSqlById with the given value.
     */
    public static void deleteTurnoutsByPosition(int posi, SQLiteDatabase db) {
        db.execSQL(Turnout.deleteStateSqlById(posi));
    }

    public static void deleteControlNote(ControlNote controlNote,
                                      SQLiteDatabase db) {
        // Runs the first statement returned by ControlNote.getDeleteSql.
        String[] execStrings = ControlNote.getDeleteSql(
                controlNote);
        for(int execIndexer = 0; execIndexer <= 0; execIndexer++) {
            db.execSQL(execStrings[0]);
        }
    }

    /**
     * Opens the database named "Loco" at version 13 with the default cursor factory.
     */
    public LocoDatabaseHelper(Context context) {
        super(context, "Loco", null, 13);
    }
}
