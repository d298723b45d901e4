/*
 * A locomotive in the shared vehicle table, adding driver's cab, orientation, video and
 * direct-control columns and a 128-step speed table. getSpeed and findSpeedIndex build that table
 * on first use from the stored speed points, interpolating linearly between measured steps and
 * extrapolating past the last one. The Cursor constructor and toContentValues read and write the
 * extra columns that getCreateTableSql declares for the whole table. With direct control on,
 * getControlAddress and getAddress return the video IP and a fixed address instead of the central
 * station and the stored address.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.util.Enumeration;
import java.util.Vector;

public class Loco extends Vehicle {

	public static String TYPE = "loco";
	/**
	 * Columns that the version 5 upgrade adds to the vehicle table. Nothing reads or writes them;
	 * COLUMN_ADDRESS must not be "address", which the table already has.
	 */
	public static String COLUMN_IMAGE = "image", COLUMN_LABEL = "label", COLUMN_POS_X = "pos_x",
			COLUMN_POS_Y = "pos_y", COLUMN_WIDTH = "width", COLUMN_HEIGHT = "height",
			COLUMN_ADDRESS = "accessory_address", COLUMN_IMAGE_ON = "image_on",
			COLUMN_IMAGE_OFF = "image_off", COLUMN_COLOR = "color", COLUMN_DESCRIPTION = "description",
			COLUMN_CATEGORY = "category", COLUMN_MANUFACTURER = "manufacturer", COLUMN_TRACK = "track";
	/**
	 * Kept in memory only: neither the Cursor constructor, toContentValues nor copyFrom touches
	 * it.
	 */
	boolean inverted = false;
	
	// when set, the loco is controlled directly at its video IP address
	boolean directControl = false;
	private String driversCab;
	int orientation;
	boolean videoLoco;
	String videoIpAddress = null;
	
	public int driverscabVideoPosLeft = 0;
	public int driverscabVideoPosTop = 0;
	public int driverscabVideoSizeWidth = 0;

	/**
	 * Raw Vector of LocoSpeed entries, loaded from GlobalData by loco id when the table is first
	 * built and shared, not copied, by copyFrom.
	 */
	Vector speedPoints;

	SpeedValue speedValue;

	@Override
	public final String getType() {
		return TYPE;
	}

	/**
	 * Index is the speed step 0 to 127; null until first use, and once built it is never rebuilt,
	 * even when the build found no data.
	 */
	double[] speedTable;

	@Override
	public final double getSpeed(int speedStep) {
		if (speedTable == null) {
			buildSpeedTable();
		}
		// A step outside 0 to 127 throws ArrayIndexOutOfBoundsException.
		return speedTable[speedStep];
	}

	private void buildSpeedTable() {
		if (speedPoints == null) {
			speedPoints = GlobalData.getInstance().getZ21Items(id);
		}
		speedTable = new double[128];
		Enumeration elements = speedPoints.elements();
		while (elements.hasMoreElements()) {
			LocoSpeed s = (LocoSpeed) elements.nextElement();
			// Points at step 128 or above are dropped.
			if (s.speedStep < speedTable.length) {
				speedTable[s.speedStep] = s.time;
			}
		}
		// Walks the positive entries in order and joins each pair of neighbours with interpolate;
		// the first pair also sets step 0 to Double.MAX_VALUE and fills from step 1. Example: 20
		// at step 10 and 10 at step 20 give slope -1 and intercept 30, so steps 1 to 19 become 29
		// down to 11.
		int firstIndex = -1;
		int lastIndex = -1;
		boolean firstRun = true;
		for (int i = 0; i < speedTable.length; i++) {
			if (speedTable[i] > 0) {
				if (firstIndex == -1) {
					firstIndex = i;
				} else {
					lastIndex = i;
					interpolate(firstIndex, lastIndex, speedTable, firstRun,
							false);
					firstIndex = lastIndex;
					firstRun = false;
				}
			}
		}

		// After the loop firstIndex is the last positive step; continuing the example, steps 19
		// and 20 again give slope -1, so steps 20 to 127 become 10 down to -97. The toast is
		// posted when no step above 0 holds a positive value, and through the main looper so it
		// runs on the UI thread.
		if (firstIndex >= 0 && firstIndex - 1 >= 0) {
			interpolate(firstIndex, firstIndex - 1, speedTable, false, true);
		}
		else if(GlobalData.getInstance().getContext() != null) {
		     new Handler(Looper.getMainLooper()).post(new TractionErrorToast(GlobalData.getInstance().getContext()));	
		}
	}
	
	@Override
	public final String getControlAddress() {
		if (directControl) {
			return videoIpAddress;
		}
		return GlobalData.getInstance().loadCentralIp();
	}

	/**
	 * Fits the line through (firstIndex, table[firstIndex]) and (lastIndex, table[lastIndex]) as
	 * m*i + b and writes it to steps from firstIndex up to but not including lastIndex, so the
	 * measured value at lastIndex stays and starts the next segment. With last set, lastIndex
	 * arrives as firstIndex - 1, giving the slope of the final segment, and the fill runs to the
	 * end of the table.
	 */
	private static void interpolate(int firstIndex, int lastIndex,
			double[] table, boolean firstRun, boolean last) {
		double t1 = table[firstIndex];
		double t2 = table[lastIndex];
		double m = (t1 - t2) / (firstIndex - lastIndex);
		double b = t1 - firstIndex * m;
		if (firstRun) {
			firstIndex = 1;
			table[0] = Double.MAX_VALUE;
		}
		if (last) {
			lastIndex = table.length;
		}
		for (int i = firstIndex; i < lastIndex; i++) {
			table[i] = m * i + b;
		}
	}

	/**
	 * Returns the step whose table value is nearest to speed, the lowest step on a tie because the
	 * test is strict; step 0 holds Double.MAX_VALUE once any segment was interpolated, so it wins
	 * only for huge speeds. A NaN speed leaves every test false and returns -1.
	 */
	@Override
	public final int findSpeedIndex(double speed) {
		if (speedTable == null) {
			buildSpeedTable();
		}

		double diff = Double.MAX_VALUE;
		int bestIndex = -1;
		for (int i = 0; i < speedTable.length; i++) {
			double d = Math.abs(speedTable[i] - speed);
			if (d < diff) {
				bestIndex = i;
				diff = d;
			}
		}
		return bestIndex;
	}

	public Loco() {
		videoLoco = false;
	}

	public Loco(Cursor c) {
		super(c);
		driversCab = c.getString(c.getColumnIndex(COL_DRIVERSCAB));
		orientation = c.getInt(c.getColumnIndex("orientation"));
		// Flags are stored as integers and read back true only for 1.
		videoLoco = (c.getInt(c.getColumnIndex("is_videoloco")) == 1);
		videoIpAddress = c.getString(c.getColumnIndex("video_ip_address"));
		directControl = (c.getInt(c.getColumnIndex("direct_control")) == 1);
		driverscabVideoPosLeft = c.getInt(c.getColumnIndex("driverscab_video_pos_left"));
		driverscabVideoPosTop = c.getInt(c.getColumnIndex("driverscab_video_pos_top"));
		driverscabVideoSizeWidth = c.getInt(c.getColumnIndex("driverscab_video_size_width"));
	}

	/**
	 * The Loco columns are written too, because Vehicle.save builds its values through
	 * toContentValues, which dispatches to this class's override.
	 */
	public static void save(Loco l, SQLiteDatabase db, boolean saveFunctions) {
		Vehicle.save(l, db, saveFunctions);
	}

	public static void delete(Loco l, SQLiteDatabase db) {
		Vehicle.delete(l, db);
	}

	/**
	 * Removes only rows whose type is loco, leaving other vehicle types in the shared table.
	 */
	public static String getDeleteSql() {
		return "DELETE FROM " + TABLE_NAME + " WHERE " + COL_TYPE + "="
				+ "'" + TYPE + "'" + ";";
	}

	/**
	 * Declares the schema for the whole shared table used by every vehicle type; Vehicle.COLUMNS
	 * lists the same names, and a loaded row needs all of them.
	 */
	public static String getCreateTableSql() {
		String sql = "CREATE TABLE '" + TABLE_NAME + "' (";
		sql += COL_ID + " INTEGER PRIMARY KEY, ";
		sql += COL_NAME + " TEXT, ";
		sql += COL_MAX_SPEED + " INTEGER, ";
		sql += COL_ADDRESS + " INTEGER, ";
		sql += COL_ACTIVE + " INTEGER, ";
		sql += COL_POSITION + " INTEGER, ";
		sql += COL_DRIVERSCAB + " INTEGER, ";
		sql += COL_TYPE + " TEXT, ";
		sql += COL_PICPATH + " TEXT, ";
		sql += COL_SPEED_DISPLAY + " TEXT, ";
		sql += COL_COMPLETE_NAME + " TEXT, ";
		sql += COL_RAILWAY + " TEXT, ";
		sql += COL_REAL_LENGTH + " INTEGER, ";
		sql += COL_MODEL_LENGTH + " INTEGER, ";
		sql += COL_REAL_WEIGHT + " INTEGER, ";
		sql += COL_MODEL_WEIGHT + " INTEGER, ";
		sql += COL_RPM + " INTEGER, ";
		sql += COL_ARTICLE_NUMBER + " TEXT, ";
		sql += COL_DECODER_TYPE + " TEXT, ";
		sql += COL_YEAR_OF_PRODUCTION + " TEXT, ";
		sql += COL_IN_STOCK_SINCE + " TEXT, ";
		sql += COL_OWNER + " TEXT, ";
		sql += COL_NOTE + " TEXT, ";
		sql += "orientation INTEGER, ";
		sql += "is_videoloco INTEGER, ";
		sql += "direct_control INTEGER, ";
		sql += "video_ip_address TEXT, ";
		sql += "driverscab_video_pos_left INTEGER, ";
		sql += "driverscab_video_pos_top INTEGER, ";
		sql += "driverscab_video_size_width INTEGER";
		
		return sql + ");";
	}

	/**
	 * Base columns come first; the super call also stores position on this object.
	 */
	public final ContentValues toContentValues(int position) {
		ContentValues values = super.toContentValues(position);
		values.put(COL_DRIVERSCAB, driversCab);
		values.put("orientation", orientation);
		values.put("is_videoloco", videoLoco);
		values.put("video_ip_address", videoIpAddress);
		values.put("direct_control", directControl);
		values.put("driverscab_video_pos_left", driverscabVideoPosLeft);
		values.put("driverscab_video_pos_top", driverscabVideoPosTop);
		values.put("driverscab_video_size_width", driverscabVideoSizeWidth);
		
		return values;
	}

	public final void setDriversCab(String driversCab) {
		this.driversCab = driversCab;
	}

	public final String getDriversCab() {
		return driversCab;
	}

	public final int getOrientation() {
		return orientation;
	}

	public final void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	@Override
	public final boolean isInverted() {
		return inverted;
	}

	@Override
	public final void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	public final boolean isDirectControl() {
		return directControl;
	}
	
	public final void enableDirectControl() {
		directControl = true;
	}

	/**
	 * Direct control replaces the stored address with a fixed value.
	 */
	@Override
	public final EncodedValue getAddress() {
		if (directControl) {
			return new EncodedValue("3");
		}
		return super.getAddress();
	};

	/**
	 * When v is a Loco, also copies its video, cab and orientation fields; speedPoints and
	 * speedTable are shared by reference, while inverted and the driverscab video position and
	 * width keep this object's values.
	 */
	@Override
	public final void copyFrom(Vehicle v) {
		super.copyFrom(v);
		if (v instanceof Loco) {
			Loco tmp = (Loco) v;
			this.directControl = tmp.directControl;
			this.videoLoco = tmp.videoLoco;
			this.videoIpAddress = tmp.videoIpAddress;
			this.driversCab = tmp.driversCab;
			this.orientation = tmp.orientation;
			this.speedPoints = tmp.speedPoints;
			this.speedTable = tmp.speedTable;
		}
	}
	
	public final boolean isVideoLoco() {
		return videoLoco;
	}

	public final void setVideoLoco(boolean videoLoco) {
		this.videoLoco = videoLoco;
	}
	
	public final String getVideoIpAddress() {
		return videoIpAddress;
	}

	public final void setVideoIpAddress(String videoIpAddress) {
		this.videoIpAddress = videoIpAddress;
	}

	/**
	 * The speed the driver's cab sends for this loco, kept so that speed and direction changes
	 * share it. It is separate from the stored maximum speed.
	 */
	public final SpeedValue getSpeedValue() {
		if (speedValue == null) {
			// Created on first call and kept, so later calls return the same object.
			speedValue = new SpeedValue("126");
		}
		return speedValue;
	}
}
