/*
 * Describes one turnout of a turnout complex: its address, position, enable and inversion flags
 * and a table mapping state ids to output values. buildCommand and buildSwitchCommand pack the
 * address and these flags into three-byte commands, while getStateValue, findKeysWithValue and
 * updateState read the state table. The static helpers build the SQL for the turnout table and its
 * state-value table, and toContentValues produces the row for the first.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Set;

public final class Turnout {

    public static String tableName = "turnout";
    public static String idColumn = "id";
    public static String addressColumn = "address";
    public static String complexIdColumn = "complexID";
    public static String posColumn = "pos";
    public static String stateTableName = "turnout_state_value";
    public static String stateIdColumn = "turnoutID";
    public static String stateColumn = "state";
    public static String valueColumn = "value";

    private int position;
    TurnoutAddress address;
    int complexId;
    /**
     * Stays -1 unless a cursor with an id column supplies a value.
     */
    int turnoutId = -1;
    boolean enabled = true;
    /**
     * Maps state id to a value; a missing or negative value means buildCommand has nothing to send
     * for that state.
     */
    private Hashtable states;
    Date lastChanged;
    boolean inverted;
    boolean activated;

    public Turnout(Cursor cursor) {
    	states = new Hashtable();
        // Id, address and position are optional cursor columns and keep their defaults when
        // absent, but complexId is read without that check.
        int index = cursor.getColumnIndex(Turnout.idColumn);
        if (index >= 0) {
            turnoutId = cursor.getInt(index);
        }
        index = cursor.getColumnIndex(Turnout.addressColumn);
        if (index >= 0) {
            address = new TurnoutAddress(cursor.getInt(index));
        }
        index = cursor.getColumnIndex(Turnout.posColumn);
        if (index >= 0) {
            position = cursor.getInt(index);
        }
        complexId = cursor.getInt(cursor.getColumnIndex(Turnout.complexIdColumn));
    }

    public Turnout(String addr, int posi) {
    	states = new Hashtable();
        int value = Integer.valueOf(addr);
        // The given address is 1-based and stored 0-based: "5" is stored as 4 and toString shows 5
        // again. A non-numeric string makes Integer.valueOf throw NumberFormatException.
        address = new TurnoutAddress(value - 1);
        position = posi;
    }

    // third byte: 0x80, plus 0x10 if inverted, 0x08 if enabled, ORed with the state's value
    public final byte[] buildCommand(int schaltung) {
        byte[] command = new byte[3];
        // Without an address the three zero bytes are returned unchanged.
        if (address != null) {
            byte[] adr = address.toBytes();
            for (int i = 0; i < 2; i++) {
                command[i] = adr[i];
            }
            char data = 128;
            if (inverted) {
                data += 16;
            }
            if (enabled) {
                data += 8;
            }
            char parameters;
            // For an enabled, non-inverted turnout and state value 1 this gives 128 + 8 OR 1 =
            // 137, stored as byte -119; a missing or negative value returns null instead of a
            // command.
            Integer ii = (Integer) states.get(schaltung);
            
            if (ii != null) {
                if (ii < 0) {
                    return null;
                }
                parameters = (char) (data|ii);
            } else {
                return null;
            }
            command[2] = (byte) parameters;
        }
        return command;
    }

    public final byte[] buildSwitchCommand(boolean userActivated) {
        byte[] command = new byte[3];
        if (address != null) {
            byte[] adr = address.toBytes();
            for (int i = 0; i < 2; i++) {
                command[i] = adr[i];
            }
            char data = 128;
            if (inverted) {
                data += 16;
            }
            if (enabled) {
                data += 8;
            }
            // The low bit is 0 when the user activated the switch and 1 otherwise, so an enabled,
            // non-inverted turnout yields 136 or 137.
            Integer schaltung = userActivated ? 0 : 1;
            char parameters = 0;
            
            if (schaltung != null) {
                parameters = (char) (data|schaltung);
            }
            command[2] = (byte) parameters;
        } else {
            // Without an address the result is null, unlike buildCommand.
            command = null;
        }
        return command;
    }

    public final void updateState(int stateId) {
        if (states != null) {
            Integer ii = (Integer) states.get(stateId);
            if (ii != null) {
                int i = ii.intValue();
                // Only values 0 and 1 change activated; other values and unknown states leave it
                // as is, and lastChanged is not touched here, unlike setActivated.
                if (i == 0) {
                    activated = false;
                } else if (i == 1) {
                    activated = true;
                }
            }
        }
    }

    public final int getStateValue(int state) {
        Integer value = (Integer) states.get(state);
        // -1 marks a state without a value.
        if (value == null) {
            return -1;
        }
        return value;
    }

    public final ArrayList findKeysWithValue(int state) {
        ArrayList result = new ArrayList();
        for (Integer index : (Set<Integer>) states.keySet()) {
            Integer value = (Integer) states.get(index);
            // Compares by unboxed int, so every state id whose value equals the argument is
            // returned; no match gives an empty list.
            if (value == state) {
                result.add(index);
            }
        }
        return result;
    }
    
    public static String[] getIdColumns() {
    	String[] result = {idColumn, addressColumn, posColumn, complexIdColumn};
    	return result;
    }
    
    public static String[] getStateColumns() {
    	String[] result = {stateIdColumn, stateColumn, valueColumn};
    	return result;
    }
    
    public static String createTableSql() {
    	// No column is declared as a key, so nothing here stops two rows with the same id.
    	String result = "CREATE TABLE " + Turnout.tableName + " (";
    	result += Turnout.idColumn + " INTEGER, ";
    	result += Turnout.complexIdColumn + " INTEGER, ";
    	result += Turnout.posColumn + " INTEGER, ";
    	result += Turnout.addressColumn + " INTEGER";
    	result += ");";
    	return result;
    }
    
    public static String deleteStateSql() {
    	return "DELETE FROM " + Turnout.stateTableName + ";";
    }
    
    public static String deleteSql() {
    	return "DELETE FROM " + Turnout.tableName + ";";
    }
    
    public static String createStateTableSql() {
    	String result = "CREATE TABLE " + Turnout.stateTableName + " (";
    	result += Turnout.stateIdColumn + " INTEGER, ";
    	result += Turnout.stateColumn + " INTEGER, ";
    	result += Turnout.valueColumn + " INTEGER";
    	result += ");";
    	return result;
    }
    
    /**
     * The complex id written is the argument, not the field; the address column is left out when
     * no address is set.
     */
    public final ContentValues toContentValues(int complexId) {
        ContentValues cv = new ContentValues();
        cv.put(Turnout.idColumn, turnoutId);
        if (address != null) {
            cv.put(Turnout.addressColumn, address.getValue());
        }
        cv.put(Turnout.posColumn, position);
        cv.put(Turnout.complexIdColumn, complexId);
        return cv;
    }
    
    public static String deleteSqlFor(Turnout turnout) {
    	// The id is placed into the SQL text as a plain integer.
    	return "DELETE FROM " + Turnout.tableName + " where " + Turnout.idColumn + "=" + String.valueOf(turnout.turnoutId) + ";";
    }
    
    public static String deleteStateSqlFor(Turnout turnout) {
    	return "DELETE FROM " + Turnout.stateTableName + " where " + Turnout.stateIdColumn + "=" + String.valueOf(turnout.turnoutId) + ";";
    }
    
    public static String deleteStateSqlById(int id) {
    	return "DELETE FROM " + Turnout.stateTableName + " where " + Turnout.stateIdColumn + "=" + String.valueOf(id) + ";";
    }
    
    @Override
    public String toString() {
        return address.toString();
    }

	/**
	 * @return the position
	 */
	public final int getPosition() {
		return position;
	}

	/**
	 * @param position the position to set
	 */
	public final void setPosition(int position) {
		this.position = position;
	}

	/**
	 * @return the states
	 */
	public final Hashtable getStates() {
		return states;
	}

	/**
	 * @param states the states to set
	 */
	public final void setStates(Hashtable states) {
		this.states = states;
	}

	/**
	 * @return the address
	 */
	public final TurnoutAddress getAddress() {
		return address;
	}

	/**
	 * @param address the address to set
	 */
	public final void setAddress(TurnoutAddress address) {
		this.address = address;
	}

	/**
	 * @return the id
	 */
	public final int getId() {
		return turnoutId;
	}

	/**
	 * @param b the isEnabled to set
	 */
	public final void setEnabled(boolean b) {
		enabled = b;
	}

	/**
	 * @param b the isActivated to set
	 */
	public final void setActivated(boolean b) {
		// lastChanged records when the activation was set, whether or not the value actually
		// changed.
		lastChanged = new Date();
		activated = b;
	}

	
}
