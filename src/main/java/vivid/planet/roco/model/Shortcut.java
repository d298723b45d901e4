/*
 * Describes one function shortcut: its text, icon, function key, time value, position and owning
 * location id, plus a database row id. It maps to and from the functions table through
 * toContentValues, the Cursor constructor and deleteSql. Icons are resolved by name through
 * GlobalData when constructed, and getIconResource picks the on or off drawable from iconState.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Shortcut {
	private int locationId = -1;
	private int position;
	String shortcut;
	ToggleIcon icon;
	/**
	 * 0 selects the on drawable, 1 the off drawable, and any other value gives 0.
	 */
	private int iconState = 1; // off
	/**
	 * Written under id by toContentValues even while it is still -1.
	 */
	private Integer rowId = -1;
	FunctionKey function;
	double time;
	
	public Shortcut(String shortcut, String icon, char function) {
		this.shortcut = shortcut;
		this.icon = GlobalData.getInstance().getFunctionByName(icon);
		this.function = new FunctionKey(function);
	}

	public Shortcut(String t) {
		this.shortcut = t;

		// Text-only shortcuts get the function value 0xFF.
		function = new FunctionKey((char)0xFF);
	}

	public Shortcut(int pos, Vehicle vehicle) {
		this.position = pos;
		// A null vehicle leaves the location id at -1.
		if(vehicle != null)
			this.locationId = vehicle.id;
	}

	public Shortcut(int pos, int locid) {
		this.position = pos;
		this.locationId = locid;
	}

	public Shortcut() {
	}


	public final int getLocationId() {
		return locationId;
	}

	public final void setLocationId(int element) {
		this.locationId = element;
	}

	public final int getPosition() {
		return position;
	}

	public final void setPosition(int position) {
		this.position = position;
	}

	public final String getShortcut() {
		return shortcut;
	}

	public final void setShortcut(String s) {
		shortcut = s;
	}

	public final int getIconResource() {
		if(icon != null) {

			if(iconState == 0)
				return icon.onResource;
			else if(iconState == 1)
				return icon.offResource;
		}
		
		return 0;	
	}

	/**
	 * Besides overriding loc_id in the returned values, this also changes the shortcut's own
	 * location id.
	 */
	public final ContentValues withLocationId(int newLocationId) {
		ContentValues cv = this.toContentValues(); 
    	
    	cv.put("loc_id", newLocationId);
    	locationId = newLocationId;
    	
    	return cv;
    }
	
	public ContentValues toContentValues() {
    	ContentValues cv = new ContentValues();
    	
    	cv.put("id", rowId); // Trackingnummer aus der Datenbank

    	cv.put("loc_id", locationId);
    	cv.put("position", position);
    	cv.put("shortcut", shortcut); // Text
    	cv.put("time", time);
    	// A null function or icon leaves that column out of the values; the function is stored as
    	// the char's integer code.
    	if(function != null)
    		cv.put("function", Integer.valueOf(function.value));
    	if(icon != null)
    		cv.put("pic", icon.name);

    	return cv;
    }

	public static String deleteSql(Shortcut shortcut) {
		// Deletes by row id alone, concatenated into the statement.
		return "DELETE FROM functions WHERE id = " + shortcut.rowId + ";";
	}
	/**
	 * These are the seven columns the Cursor constructor reads by name.
	 */
	public static String[] getColumns() {
		return new String[] { "id", "loc_id", "shortcut", "time", 
				"position", "function", "pic" };
	}

	public Shortcut(Cursor c) {
    	int index = -1;
    	rowId = c.getInt(c.getColumnIndex("id")); // Trackingnummer aus der Datenbank
    	locationId = c.getInt(c.getColumnIndex("loc_id"));
    	shortcut = c.getString(c.getColumnIndex("shortcut")); // Text
    	
    	time = c.getDouble(c.getColumnIndex("time"));
    	position = c.getInt(c.getColumnIndex("position"));
    	index = c.getColumnIndex("function");
    	
    	// The stored int is narrowed to a char, keeping its low 16 bits.
    	function = new FunctionKey((char)c.getInt(index));

    	String p;
    	p = c.getString(c.getColumnIndex("pic"));
    	
    	// The icon is looked up by its stored name; iconState is not stored, so it starts at 1
    	// (off).
    	icon = GlobalData.getInstance().getFunctionByName(p);
	}

	public final Integer getRowId() {
		return rowId;
	}

	public final void setRowId(Integer rowId) {
		this.rowId = rowId;
	}

	public final ToggleIcon getIcon() {
		return icon;
	}

	public final void setIcon(ToggleIcon icon) {
		this.icon = icon;
	}

	public final FunctionKey getFunction() {
		return function;
	}

	public final void setFunction(FunctionKey function) {
		this.function = function;
	}

	public final double getTime() {
		return time;
	}

	public final void setTime(double time) {
		this.time = time;
	}

	public final int getIconState() {
		return iconState;
	}

	public final void setIconState(int iconState) {
		this.iconState = iconState;
	}

	public final byte getFunctionByte() {
		// Narrows the char to its low 8 bits; a shortcut built without a function throws
		// NullPointerException here.
		return (byte)function.getValue();
	}

}
