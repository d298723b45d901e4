/*
 * Holds a text note placed on a control pane, with its size, position and owning pane, and maps it
 * to and from rows of the controlpane_notes table. The Cursor constructor reads the six columns
 * listed in COLUMNS, toContentValues writes them back, and the static helpers create the table,
 * query one pane's notes and build delete statements. Stored x and y belong to a source coordinate
 * space; the scaling setters and createLayoutParams convert between that space and another by the
 * ratio of the two sizes.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.RelativeLayout;

public final class ControlNote {

	/**
	 * Must match the names the Cursor constructor reads, since queryByControlPane selects only
	 * these.
	 */
	public static final String[] COLUMNS = new String[] { "id", "text", "size",
			"x", "y", "controlpane_id" };
	/**
	 * -1 here and in controlPaneId means not yet assigned; nothing in this class picks an id.
	 */
	int id = -1;
	String text;
	int size = 10;
	int x;
	int y;
	int controlPaneId = -1;

	public ControlNote() {
	}

	public ControlNote(Cursor c) {
		id = c.getInt(c.getColumnIndex("id"));
		text = c.getString(c.getColumnIndex("text"));
		size = c.getInt(c.getColumnIndex("size"));
		x = c.getInt(c.getColumnIndex("x"));
		y = c.getInt(c.getColumnIndex("y"));
		controlPaneId = c.getInt(c.getColumnIndex("controlpane_id"));
	}

	/**
	 * Stores y rescaled by newHeight/oldHeight and truncated toward zero: y 100 with the height
	 * going from 480 to 960 gives 200.
	 */
	public final void setScaledY(double y, double oldHeight, double newHeight) {
		this.y = (int) ((newHeight / oldHeight) * y);
	}

	public final void setScaledX(double x, double oldWidth, double newWidth) {
		this.x = (int) ((newWidth / oldWidth) * x);
	}

	public final int getX() {
		return x;
	}

	public final int getY() {
		return y;
	}

	public final String getText() {
		return text;
	}

	public final void setText(String text) {
		this.text = text;
	}

	public final int getSize() {
		return size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final void setControlPaneId(int cpId) {
		this.controlPaneId = cpId;
	}

	public final int getControlPaneId() {
		return controlPaneId;
	}

	/**
	 * Writes all six columns, id included, so the row keeps whatever id the caller set.
	 */
	public final ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("controlpane_id", controlPaneId);
		values.put("size", size);
		values.put("x", x);
		values.put("y", y);
		values.put("text", text);
		return values;
	}

	/**
	 * Converts stored x and y to margins in display space and lets the view size itself: x 50 with
	 * source width 800 and display width 1600 gives leftMargin 100.
	 */
	public final RelativeLayout.LayoutParams createLayoutParams(
			double displayWidth, double displayHeight, double sourceWidth,
			double sourceHeight) {
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		p.leftMargin = (int) ((displayWidth / sourceWidth) * this.x);
		p.topMargin = (int) (this.y * (displayHeight / sourceHeight));
		return p;
	}

	public static String getCreateTableSql() {
		String sql = "CREATE TABLE controlpane_notes (";
		sql += "id INTEGER, ";
		sql += "text TEXT, ";
		sql += "size INTEGER, ";
		sql += "x INTEGER, ";
		sql += "y INTEGER, ";
		sql += "controlpane_id INTEGER);";
		return sql;
	}

	/**
	 * Selects this pane's notes with the id bound as an argument; the caller must close the
	 * returned cursor.
	 */
	public static Cursor queryByControlPane(SQLiteDatabase db, int controlPaneId) {
		return db.query("controlpane_notes", COLUMNS, "controlpane_id=?",
				new String[] { String.valueOf(controlPaneId) }, null, null,
				null);
	}

	/**
	 * Wrapped in a one-element array; the statement removes every row carrying this note's id.
	 */
	public static String[] getDeleteSql(ControlNote n) {
		return new String[] { "DELETE FROM " + "controlpane_notes"
				+ " where id=" + n.id + ";" };
	}

	public static String getDeleteAllSql() {
		return "DELETE FROM controlpane_notes;";
	}
}
