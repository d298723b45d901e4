/*
 * Base class for every kind of entry in the shared locos table, holding the common fields and the
 * SQLite mapping. loadAll and findById query rows with COLUMNS, and fromCursor picks the subclass
 * from the type column. save gives a new vehicle (negative id) the next position and id and
 * inserts it, otherwise updates, and can also write the function shortcuts. delete removes speed
 * points, route relations and functions before the row itself. The picture is loaded lazily from
 * picturePath or a default drawable, and the cached bitmap is recycled when replaced.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;

/**
 * superclass for vehicles like locos, wagons, accessories,..
 */
public abstract class Vehicle implements Comparable, Entity {

	/**
	 * getAddressString and toString read this; getAddressString needs it non-null.
	 */
	EncodedValue address;
	/**
	 * The default constructor fills 24 empty slots; the Cursor constructor leaves it null, so
	 * getFunctions loads the stored shortcuts.
	 */
	Shortcut[] functions;
	boolean modified = false;

	/**
	 * creates an empty vehicle
	 */
	public Vehicle() {
		functions = new Shortcut[24];
	}

	/**
	 * creates a vehicle with the values from the given cursor
	 */
	public Vehicle(Cursor c) {
		// Every column in COLUMNS must be in the cursor; the type column is read by fromCursor,
		// not here.
		name = c.getString(c.getColumnIndex(COL_NAME));
		id = c.getInt(c.getColumnIndex(COL_ID));
		// Max speed and address are stored as integers and rewrapped through their decimal string.
		int speed = c.getInt(c.getColumnIndex(COL_MAX_SPEED));
		maxSpeed = new SpeedValue(String.valueOf(speed));
		int adr = c.getInt(c.getColumnIndex(COL_ADDRESS));
		address = new EncodedValue(String.valueOf(adr));
		active = c.getInt(c.getColumnIndex(COL_ACTIVE)) == 1;
		position = c.getInt(c.getColumnIndex(COL_POSITION));
		picturePath = c.getString(c.getColumnIndex(COL_PICPATH));
		
		speedDisplay = c.getString(c.getColumnIndex(COL_SPEED_DISPLAY));
		// A row without a speed display falls back to km/h.
		if(speedDisplay == null) {
			speedDisplay = SpeedValue.UNIT_KMH;
		}
		completeName = c.getString(c.getColumnIndex(COL_COMPLETE_NAME));
		railway = c.getString(c.getColumnIndex(COL_RAILWAY));
		realLength = c.getInt(c.getColumnIndex(COL_REAL_LENGTH));
		modelLength = c.getInt(c.getColumnIndex(COL_MODEL_LENGTH));
		realWeight = c.getInt(c.getColumnIndex(COL_REAL_WEIGHT));
		modelWeight = c.getInt(c.getColumnIndex(COL_MODEL_WEIGHT));
		rpm = c.getInt(c.getColumnIndex(COL_RPM));
		articleNumber = c.getString(c.getColumnIndex(COL_ARTICLE_NUMBER));
		decoderType = c.getString(c.getColumnIndex(COL_DECODER_TYPE));
		owner = c.getString(c.getColumnIndex(COL_OWNER));
		yearOfProduction = c.getString(c.getColumnIndex(COL_YEAR_OF_PRODUCTION));
		inStockSince = c.getString(c.getColumnIndex(COL_IN_STOCK_SINCE));
		note = c.getString(c.getColumnIndex(COL_NOTE));
	}

	/**
	 * Builds the row for insert or update. Name, max speed, address and a null or empty picture
	 * path are left out when unset, so an update keeps their stored values, while the other text
	 * columns are written even when null. It also stores position on this object.
	 */
	public ContentValues toContentValues(int position) {
		ContentValues values = new ContentValues();
		values.put(COL_ID, this.id);
		if (this.name != null) {
			values.put(COL_NAME, this.name);
		}
		if (this.maxSpeed != null) {
			values.put(COL_MAX_SPEED, Integer.valueOf(this.maxSpeed.maxSpeed));
		}
		if (this.address != null) {
			values.put(COL_ADDRESS, Integer.valueOf(this.address.value));
		}
		if(this.picturePath != null && this.picturePath.length() > 0) {
			values.put(COL_PICPATH, this.picturePath);
		}
		values.put(COL_ACTIVE, this.active);
		this.position = position;
		values.put(COL_POSITION, position);
		// The subclass type tells fromCursor which class to rebuild.
		values.put(COL_TYPE, getType());
		values.put(COL_SPEED_DISPLAY,this.speedDisplay);
		values.put(COL_COMPLETE_NAME,this.completeName);
		values.put(COL_RAILWAY,this.railway);
		values.put(COL_REAL_LENGTH,this.realLength);
		values.put(COL_MODEL_LENGTH,this.modelLength);
		values.put(COL_REAL_WEIGHT,this.realWeight);
		values.put(COL_MODEL_WEIGHT,this.modelWeight);
		values.put(COL_RPM,this.rpm);
		values.put(COL_ARTICLE_NUMBER,this.articleNumber);
		values.put(COL_DECODER_TYPE,this.decoderType);
		values.put(COL_OWNER,this.owner);
		values.put(COL_YEAR_OF_PRODUCTION,this.yearOfProduction);
		values.put(COL_IN_STOCK_SINCE,this.inStockSince);
		values.put(COL_NOTE,this.note);
		
		return values;
	}

	/**
	 * Base versions without a speed table; Loco overrides both.
	 */
	public double getSpeed(int speedStep) {
		return -1;
	}

	public int findSpeedIndex(double speed) {
		return 0;
	}

	public final boolean isModified() {
		return modified;
	}

	public final void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * True only if some slot is non-null, so the 24 empty slots from the default constructor count
	 * as no functions.
	 */
	public final boolean hasFunctions() {
		if (functions != null) {
			for (int i = 0; i < functions.length; i++) {
				if (functions[i] != null) {
					return true;
				}
			}
		}
		return false;
	}

	public String getControlAddress() {
		return GlobalData.getInstance().loadCentralIp();
	}

	/**
	 * Sorts by position ascending; a non-Vehicle argument throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		Vehicle v = (Vehicle) another;
		return this.position - v.position;
	}

	@Override
	public String toString() {
		return "#" + address + " " + this.name;
	}

	String name;
	/**
	 * -1 marks a vehicle not yet stored; save and insertOrUpdate test for a negative id.
	 */
	Integer id = -1;
	SpeedValue maxSpeed;
	String picturePath;
	boolean active = true;
	/**
	 * -1 until loaded or saved; toContentValues overwrites it with the position it writes.
	 */
	int position = -1;
	String speedDisplay = SpeedValue.UNIT_KMH;
	String completeName;
	String railway;
	int realLength;
	int modelLength;
	int realWeight;
	int modelWeight;
	int rpm;
	String articleNumber;
	String decoderType;
	String owner;
	String yearOfProduction;
	String inStockSince;
	String note;
	Bitmap picture;

	public final String getCompleteName() {
		return completeName;
	}

	public final void setCompleteName(String completeName) {
		this.completeName = completeName;
	}

	public final String getRailway() {
		return railway;
	}

	public final void setRailway(String railway) {
		this.railway = railway;
	}

	public final int getRealLength() {
		return realLength;
	}

	public final void setRealLength(int realLength) {
		this.realLength = realLength;
	}

	public final int getModelLength() {
		return modelLength;
	}

	public final void setModelLength(int modelLength) {
		this.modelLength = modelLength;
	}

	public final int getRealWeight() {
		return realWeight;
	}

	public final void setRealWeight(int realWeight) {
		this.realWeight = realWeight;
	}

	public final int getModelWeight() {
		return modelWeight;
	}

	public final void setModelWeight(int modelWeight) {
		this.modelWeight = modelWeight;
	}

	public final int getRpm() {
		return rpm;
	}

	public final void setRpm(int rpm) {
		this.rpm = rpm;
	}

	public final String getArticleNumber() {
		return articleNumber;
	}

	public final void setArticleNumber(String articleNumber) {
		this.articleNumber = articleNumber;
	}

	public final String getDecoderType() {
		return decoderType;
	}

	public final void setDecoderType(String decoderType) {
		this.decoderType = decoderType;
	}

	public final String getOwner() {
		return owner;
	}

	public final void setOwner(String owner) {
		this.owner = owner;
	}

	public final String getYearOfProduction() {
		return yearOfProduction;
	}

	public final void setYearOfProduction(String yearOfProduction) {
		this.yearOfProduction = yearOfProduction;
	}

	public final String getInStockSince() {
		return inStockSince;
	}

	public final void setInStockSince(String inStockSince) {
		this.inStockSince = inStockSince;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public abstract String getType();

	/**
	 * Reloads when nothing is cached or the cached bitmap was recycled: from picturePath if that
	 * file exists, or the no-image drawable when there is no path and a Context is available. If a
	 * path is set but the file is missing, the cached field is returned as it is, which may be
	 * null or recycled.
	 */
	public final Bitmap getPicture() {
		if (this.picture == null || this.picture.isRecycled()) {
			String pp = this.picturePath;
			if (pp != null) {
				File f = new File(pp);
				if (f.exists()) {
					setPicture(BitmapFactory.decodeFile(f.getAbsolutePath()));
				}
			} else {
				Context ctx = GlobalData.getInstance().getContext();
				if (ctx != null) {
					setPicture(BitmapFactory.decodeResource(ctx.getResources(),
							R.drawable.lok_no_image));
				}
			}
		}
		return this.picture;
	}

	/**
	 * Recycles the previous bitmap when a different one replaces it; copyFrom can share a bitmap
	 * between vehicles, so the other holder then finds it recycled and getPicture reloads it.
	 */
	public final void setPicture(Bitmap picture) {
		if (this.picture != null && !this.picture.equals(picture) && !this.picture.isRecycled()) {
			this.picture.recycle();
		}
		this.picture = picture;
	}

	public final String getAddressString() {
		return address.toString();
	}

	public final void setAddressString(String address) {
		this.address = new EncodedValue(address);
	}

	public final String getPicturePath() {
		return picturePath;
	}

	public final void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public final boolean isActive() {
		return active;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	@Override
	public boolean isPersistent() {
		return true;
	}

	public boolean isInverted() {
		return false;
	}

	public void setInverted(boolean inverted) {
	}

	public Shortcut[] getFunctions() {
		if (functions == null) {
			Shortcut[] laded = GlobalData.getInstance().getFunctions(this);
			functions = laded;
		}
		return functions;
	}

	public void setFunctions(Shortcut[] functions) {
		this.functions = functions;
	}

	public EncodedValue getAddress() {
		return address;
	}

	public final void setAddress(EncodedValue address) {
		this.address = address;
	}

	/**
	 * Sets the unit on the shared maxSpeed object to the current display unit before returning it,
	 * so every holder of that object sees the change.
	 */
	public SpeedValue getMaxSpeed() {
		if(this.maxSpeed == null) {
			return null;
		}
		this.maxSpeed.unit = speedDisplay;
		return this.maxSpeed;
	}

	public final void setMaxSpeed(SpeedValue maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public final Integer getId() {
		return id;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public String getSpeedDisplay() {
		//Just a security measure...prevent this function from returning null
		if(this.speedDisplay == null) {
			this.speedDisplay = SpeedValue.UNIT_KMH;
		}
		return this.speedDisplay;
	}

	public final void setSpeedDisplay(String speedDisplay) {
		this.speedDisplay = speedDisplay;
	}

	/**
	 * Table and column names shared by every vehicle type; Loco.getCreateTableSql declares them.
	 */
	public static String TABLE_NAME = "locos";
	public static String COL_ID = "id";
	public static String COL_NAME = "name";
	public static String COL_ACTIVE = "active";
	public static String COL_ADDRESS = "address";
	public static String COL_MAX_SPEED = "max_speed";
	public static String COL_PICPATH = "picpath";
	public static String COL_POSITION = "position";
	public static String COL_SPEED_DISPLAY = "speed_display";
	public static String COL_COMPLETE_NAME = "complete_name";
	public static String COL_RAILWAY = "railway";
	public static String COL_REAL_LENGTH = "real_length";
	public static String COL_MODEL_LENGTH = "model_length";
	public static String COL_REAL_WEIGHT = "real_weight";
	public static String COL_MODEL_WEIGHT = "model_weight";
	public static String COL_RPM = "rpm";
	public static String COL_ARTICLE_NUMBER = "article_number";
	public static String COL_DECODER_TYPE = "decodertype";
	public static String COL_OWNER = "owner";
	public static String COL_YEAR_OF_PRODUCTION = "year_of_production";
	public static String COL_IN_STOCK_SINCE = "in_stock_since";
	public static String COL_NOTE = "note";
	public static String COL_TYPE = "type";

	// Loco specific attributes
	public final static String COL_DRIVERSCAB = "driverscab";

	/**
	 * Includes the Loco-only columns so one query serves every type; each subclass constructor
	 * reads the columns it needs.
	 */
	public static String[] COLUMNS = new String[] { COL_ID, COL_NAME,
		COL_TYPE, COL_ACTIVE, COL_ADDRESS, COL_MAX_SPEED, COL_PICPATH,
		COL_POSITION, COL_SPEED_DISPLAY, COL_COMPLETE_NAME, COL_RAILWAY,
		COL_REAL_LENGTH, COL_MODEL_LENGTH, COL_REAL_WEIGHT,
		COL_MODEL_WEIGHT, COL_RPM, COL_ARTICLE_NUMBER, COL_DECODER_TYPE,
		COL_OWNER, COL_YEAR_OF_PRODUCTION, COL_IN_STOCK_SINCE, COL_NOTE,
		COL_DRIVERSCAB, "orientation", "is_videoloco", "video_ip_address", "driverscab_video_pos_left", "driverscab_video_pos_top", "driverscab_video_size_width", "direct_control"};

	/**
	 * Rows come back ordered by position; rows with a null or unknown type are skipped, and the
	 * cursor is closed here.
	 */
	public static Vector loadAll(SQLiteDatabase db) {
		Vector locoes = new Vector();
		Cursor cursor = db.query(TABLE_NAME, COLUMNS, null, null, null, null,
				COL_POSITION);
		while (cursor.moveToNext()) {
			Vehicle l = fromCursor(cursor, db);
			if (l != null) {
				locoes.add(l);
			}
		}
		cursor.close();
		return locoes;
	}

	/**
	 * Returns null when no row has the id or its type is unknown.
	 */
	public static Vehicle findById(int id, SQLiteDatabase db) {
		Cursor c = db.query(TABLE_NAME, COLUMNS, COL_ID + "=?",
				new String[] { String.valueOf(id) }, null, null, null);
		Vehicle l = null;
		if (c.moveToFirst()) {
			l = fromCursor(c, db);
		}
		c.close();
		return l;
	}

	/**
	 * A new vehicle goes one past the largest stored position, so with positions up to 4 it gets
	 * 5; an existing one keeps its position.
	 */
	public static void save(Vehicle l, SQLiteDatabase db, boolean saveFunctions) {
		if(l.id.intValue() < 0) {
			int nextPos = LocoDatabaseHelper.getMax(TABLE_NAME, COL_POSITION, db) + 1;
			insertOrUpdate(l, db, nextPos, saveFunctions);
		}
		else {
			insertOrUpdate(l, db, l.position, saveFunctions);
		}
	}

	/**
	 * For a new vehicle the id is one above the largest stored id and is written to the object
	 * before the insert, so the next save updates instead. Functions are saved after the row,
	 * using that id; getFunctions may first load them from GlobalData.
	 */
	private static void insertOrUpdate(Vehicle l, SQLiteDatabase db, int position, boolean saveFunctions) {
		if(l.id.intValue() < 0) {
			int nextId = LocoDatabaseHelper.getMax(TABLE_NAME, COL_ID, db) + 1;
			l.id = nextId;
			db.insert(TABLE_NAME, null, l.toContentValues(position));
		}
		else {
			db.update(TABLE_NAME, l.toContentValues(position), COL_ID + "=?",
					new String[] { String.valueOf(l.id) });
		}
		if (saveFunctions) {
			Shortcut[] fs = l.getFunctions();
			if (fs != null) {
				for (int i = 0; i < fs.length; i++) {
					if (fs[i] != null) {
						LocoDatabaseHelper.saveFunction(fs[i], db, l.id.intValue(), false);
					}
				}
			}
		}
	}

	/**
	 * Removes the speed points, route relations and functions keyed on the vehicle's id, then the
	 * vehicle row.
	 */
	public static void delete(Vehicle v, SQLiteDatabase db) {
		String delete = "DELETE FROM " + TABLE_NAME + " WHERE " + COL_ID
				+ " = " + v.id + ";";
		String deleteFunctions = "DELETE FROM functions WHERE loc_id = "
				+ v.id.intValue() + ";";
		String deleteRoutes = RailObjectRoute.deleteRelationSql(v);
		db.execSQL(LocoSpeed.getDeleteForLocoSql(v));
		db.execSQL(deleteRoutes);
		db.execSQL(deleteFunctions);
		db.execSQL(delete);
	}

	/**
	 * The type column chooses the subclass: loco, the Wagon, Accessory and RailObjectRoute name
	 * constants, or demo_loco; a route also gets the database. A null or unmatched type gives
	 * null.
	 */
	private static Vehicle fromCursor(Cursor c, SQLiteDatabase db) {
			Vehicle l = null;
			String type = c.getString(c.getColumnIndex(COL_TYPE));
			if (type == null) {
				return l;
			}
			if (type.equals(Loco.TYPE)) {
				l = new Loco(c);
			} else if (type.equals(Wagon.TABLE_NAME2)) {
				l = new Wagon(c);
			} else if (type.equals(Accessory.tableName)) {
				l = new Accessory(c);
			} else if (type.equals(RailObjectRoute.tableName)) {
				l = new RailObjectRoute(c, db);
			} else if (type.equals(DemoLoco.TYPE)) {
				l = new DemoLoco(c);
			}
			return l;
	}

	/**
	 * Copies every common field except id; the picture is taken over only when this object has no
	 * path or a different one, so an unchanged path keeps the current bitmap. Functions, address,
	 * max speed and picture are shared by reference.
	 */
	public void copyFrom(Vehicle v) {
		this.name = v.name;
		if (picturePath == null || !picturePath.equals(v.picturePath)) {
			picturePath = v.picturePath;
			picture = v.picture;
		}
		this.address = v.address;
		this.maxSpeed = v.maxSpeed;
		this.active = v.active;
		this.functions = v.functions;
		this.position = v.position;
		this.speedDisplay = v.speedDisplay;
		this.completeName = v.completeName;
		this.railway = v.railway;
		this.realLength = v.realLength;
		this.modelLength = v.modelLength;
		this.realWeight = v.realWeight;
		this.modelWeight = v.modelWeight;
		this.rpm = v.rpm;
		this.articleNumber = v.articleNumber;
		this.decoderType = v.decoderType;
		this.owner = v.owner;
		this.yearOfProduction = v.yearOfProduction;
		this.inStockSince = v.inStockSince;
		this.note = v.note;
	}
	
	/**
	 * Writes the current picture as a PNG in the app files directory, named type_id.png, or with a
	 * counter appended if that exists: for loco 7, loco_7.png, then loco_70.png, loco_71.png and
	 * on. The new path is set on the object only and reaches the database on the next save.
	 */
	public final void saveImage() {
		String baseName = getType() + "_" + this.id;
		File dir = GlobalData.getInstance().getFilesDir();
		File file = new File(dir.getAbsolutePath() + File.separator + baseName
				+ ".png");
		int count = 0;
		while (file.exists()) {
			file = new File(dir.getAbsolutePath() + File.separator + baseName
					+ String.valueOf(count) + ".png");
			count++;
		}
		Utils.saveBitmapAsPng(getPicture(), file);
		this.setPicturePath(file.getPath());
	}
}
