/*
 * Keeps an on/off state for one module address, fed by incoming packets, and reports each change
 * to listeners through notifyListeners. In packets of type 0xA400 the first payload byte picks the
 * kind: a direct state, an added or removed character, or, for the lissy type, an extra value, a
 * state or a speed. Packets of type 0x8000 carry bit groups checked against address and input, and
 * the off report can be delayed by an AfterglowTask thread. The state picks one of two drawables,
 * formatLabel shows the address and collected details, and the object is stored in the
 * response_modules table.
 */
package vivid.planet.roco.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Iterator;

import vivid.planet.roco.R;
import vivid.planet.roco.Utils;

public final class ResponseModule extends Worker {

    /**
     * Read by name in the cursor constructor; getColumnIndex gives -1 for an absent column, so a
     * query needs all twelve.
     */
    public static final String[] COLUMNS = new String[] {
            "id",
            "x",
            "y",
            "width",
            "height",
            "degree",
            "address",
            "report_address",
            "controlpane_id",
            "type",
            "afterglow",
            "input"
    };

    int address = 1;
    int afterglow = 0;
    int input = 1;
    int reportAddress = 1017;
    String type = "10787";

    /**
     * Zero is off and any other value is on; getMaxValue returns it as the value sent to
     * listeners, and toContentValues does not store it.
     */
    int state = 0;
    /**
     * Character values from 0xA400 kinds 2 and 3, kept free of repeats; a non-empty list means on.
     */
    ArrayList characters = new ArrayList();
    EncodedValue extra = null;
    Integer speed = null;

    /**
     * At most one delayed off report is pending: a new one interrupts the previous thread, and
     * AfterglowTask sets this back to null when it fires.
     */
    Thread afterglowThread = null;

    /**
     * New modules take their default height and width from getValueCount and getDefaultValue, 52
     * and 130.
     */
    public ResponseModule() {
        super();
        height = getValueCount();
        width = getDefaultValue();
    }

    /**
     * Runtime fields such as state, characters, extra and speed start empty; only stored settings
     * are restored.
     */
    public ResponseModule(Cursor cursor) {
        super();

        id = cursor.getInt(cursor.getColumnIndex("id"));
        x = cursor.getDouble(cursor.getColumnIndex("x"));
        y = cursor.getDouble(cursor.getColumnIndex("y"));
        height = cursor.getInt(cursor.getColumnIndex("height"));
        width = cursor.getInt(cursor.getColumnIndex("width"));
        rotation = cursor.getFloat(cursor.getColumnIndex("degree"));
        address = cursor.getInt(cursor.getColumnIndex("address"));
        label = "" + address;
        type = cursor.getString(cursor.getColumnIndex("type"));
        input = cursor.getInt(cursor.getColumnIndex("input"));
        reportAddress = cursor.getInt(cursor.getColumnIndex("report_address"));
        layer = cursor.getInt(cursor.getColumnIndex("controlpane_id"));
        afterglow = cursor.getInt(cursor.getColumnIndex("afterglow"));

    }

    @Override
    public final String getAlignment() {
        return Sprite.alignCenter;
    }

    public final void setType(String s) {
        type = s;
    }

    public final String getType() {
        return type;
    }

    /**
     * Builds a three-byte request: a header byte, then the address bytes in the reverse of
     * charToBytes order, as isAddressMatch also expects. The default type 10787 with report
     * address 1017 sends header 129 and 1017. Type 63320 sends the report address minus one,
     * bluecher sends header 128 and address 0, and lissy sends header 130 and the module address.
     */
    public final byte[] getCommandBytes() {
        int header = 129;
        int addr = reportAddress;
        if (type.equals("63320")) {
            addr = reportAddress - 1;
        } else if (type.equals("bluecher")) {
            header = 128;
            addr = 0;
        } else if (type.equals("lissy")) {

            header = 130;
            addr = address;
        }
        byte[] addrBytes = Utils.charToBytes((char) addr);
        return new byte[] {(byte) header, addrBytes[1], addrBytes[0]};
    }

    /**
     * Two modules of the same type count as the same, except type 63320, which also needs equal
     * report addresses; other objects fall back to the inherited equals.
     */
    public final boolean sameAs(Object o) {
        if (o instanceof ResponseModule) {
            ResponseModule w = (ResponseModule) o;
            if (w.type.equals(type)) {
                if (type.equals("63320")) {
                    return (w.reportAddress == reportAddress);
                }
                return true;
            }
            return false;
        }
        return super.equals(o);
    }

    @Override
    public final int getBaseValue() {
        return 0;
    }

    public final int getAddress() {
        return address;
    }

    public final void setAddress(int i) {
        address = i;
    }

    public final void setReportAddress(int i) {
        reportAddress = i;
    }

    public final int getReportAddress() {
        return reportAddress;
    }

    public final int getAfterglow() {
        return afterglow;
    }

    public final void setAfterglow(int argho) {
        afterglow = argho;
    }

    public final int getInput() {
        return input;
    }

    public final void setInput(int i) {
        input = i;
    }

    @Override
    public final String getLabel() {
        return formatLabel(true);
    }

    /**
     * Example: address 5, type 10787, input 2, characters 3 and 7 and speed 40 give #5:2 #3, 7
     * 40km/h. Characters print as numbers and are left out for type 63320.
     */
    @Override
    public final String formatLabel(boolean includeInput) {
        StringBuilder label = new StringBuilder();
        if (includeInput) {
            label.append("#").append("" + address);
            if (type.equals("10787")) {
                label.append(':').append("" + input);
            }
        }
        if (characters.size() > 0 && !type.equals("63320")) {
            boolean first = true;
            label.append(" #");
            Iterator i = characters.iterator();
            while (i.hasNext()) {
                char c = (Character) i.next();
                if (!first) {
                    label.append(", ");
                } else {
                    first = false;
                }
                label.append((int) c);
            }
        }
        if (extra != null) {
            label.append(" #").append(extra.value);
        }
        if (speed != null) {
            label.append(" ").append(speed).append("km/h");
        }
        return label.toString();
    }

    @Override
    public final int getMaxValue() {
        return state;
    }

    @Override
    public final boolean isSupported(int stateValue) {
        return false;
    }

    /**
     * Ignores position: the drawable depends only on whether state is zero.
     */
    @Override
    public final int getValueAt(int position) {
        return (state == 0) ? R.drawable.response_module_off : R.drawable.response_module_on;
    }

    @Override
    public final int getMinValue() {
        return R.drawable.response_module_off;
    }

    @Override
    public final int getValueFor(int state) {
        return 0;
    }

    @Override
    public final int getDefaultValue() {
        return 130;
    }

    @Override
    public final int getValueCount() {
        return 52;
    }

    /**
     * data[0] selects the address group, and the byte at the module's index within the payload
     * holds one bit per input, with input 1 on the lowest bit. Example: address 13 with input 3 in
     * group 1 reads data[3] and tests mask 4.
     */
    private void handleAfterglow(Packet packet) {
        byte[] data = packet.getData();
        if (data == null || data.length == 0) {
            return;
        }

        // data[0] selects the group: 0 covers addresses 1..10, 1 covers 11 and up
        if ((data[0] == 0 && address > 10) ||
                (data[0] == 1 && address < 11)) {
            return;
        }

        int addressIndex = (data[0] == 1) ? address - 10 : address;
        if (addressIndex < 0 || addressIndex >= data.length) {
            return;
        }
        int offset = data[addressIndex];

        int value = (1 << (input - 1));
        byte check = (byte) value;
        byte result = (byte) (offset & check);

        // A set bit reports on at once, even when the module is already on; a clear bit only acts
        // when the state was on.
        if (result == check) {
            state = 1;
            notifyListeners(state);
        } else if (state == 1) {
            state = 0;
            // With afterglow, state drops to zero now but listeners hear of it later.
            // AfterglowTask reports whatever state holds when it wakes, so a module turned on
            // again meanwhile is reported as on.
            if (afterglow == 0) {
                notifyListeners(state);
            } else {
                // delay the "off" notification by the afterglow time
                if (afterglowThread != null) {
                    afterglowThread.interrupt();
                }
                afterglowThread = new Thread(new AfterglowTask(this), "ResponseModuleAfterglowThread");
                afterglowThread.start();
            }
        }
    }

    @Override
    public final void handleAction(XpressNetMessage m) {
    }

    @Override
    public final void handleRequest(Packet p) {
        // Packets shorter than seven bytes overall, four of header and three of payload, are
        // dropped before any type check, 0x8000 ones included.
        if (p.getTotalLength() < 7) {
            return;
        }
        if (p.getType() == '\ua400') {
            byte[] data = p.getData();
            // Kind 1 sets the state straight from data[3]. Any nonzero byte, negative ones
            // included, counts as on, and zero also clears the character list.
            if (data[0] == 1) {
                if (isAddressMatch(data, address)) {
                    state = data[3];
                    if (state == 0) {
                        characters = new ArrayList();
                    }
                    notifyListeners(getMaxValue());
                }

            } else if (!(data[0] == 2 || data[0] == 3)) {
                if (type.equals("lissy") && data[0] == 16) {
                    if (isAddressMatch(data, address)) {
                        extra = new EncodedValue(data[4], data[3]);
                        state = 1;
                        notifyListeners(getMaxValue());
                    }

                } else if (type.equals("lissy") && data[0] == 17) {
                    if (isAddressMatch(data, address)) {
                        state = data[3];
                        notifyListeners(getMaxValue());
                    }

                } else if (type.equals("lissy") && data[0] == 18) {
                    if (isAddressMatch(data, address)) {
                        char speed = Utils.bytesToCharSwapped(new byte[] {data[3], data[4]}, true);
                        this.speed = new Integer(speed);
                        notifyListeners(getMaxValue());
                    }
                }
            } else {
                // Kinds 2 and 3 carry the address one lower than the module's own, so address 1
                // matches a wire value of 0.
                if (!isAddressMatch(data, address - 1)) {
                    return;
                }

                char character = Utils.bytesToCharSwapped(new byte[] {data[3], data[4]}, true);

                if (data[0] == 2) {
                    // add the character if it is not known yet
                    boolean found = false;
                    Iterator i = characters.iterator();
                    while (i.hasNext()) {
                        char c = (Character) i.next();
                        if (c == character) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        characters.add(character);
                    }
                } else if (data[0] == 3) {
                    // remove the character
                    ArrayList newCharacters = new ArrayList();
                    Iterator i = characters.iterator();
                    while (i.hasNext()) {
                        char c = (Character) i.next();
                        if (c != character) {
                            newCharacters.add(c);
                        }
                    }
                    characters = newCharacters;
                }

                // State follows the list, so removing the last character turns the module off.
                state = (characters.size() > 0) ? 1 : 0;
                notifyListeners(getMaxValue());
            }
        } else if (p.getType() == '\u8000') {
            handleAfterglow(p);
        }
    }

    /**
     * Compares payload bytes 1 and 2 against the address in reversed charToBytes order; the char
     * cast keeps only the low 16 bits of the address.
     */
    private static boolean isAddressMatch(byte[] data, int address) {
        byte[] addrBytes = Utils.charToBytes((char) address);
        return data[1] == addrBytes[1] && data[2] == addrBytes[0];
    }

    /**
     * Writes every stored column but none of the runtime fields such as state; height and width go
     * in as doubles.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("controlpane_id", layer);
        values.put("address", address);
        values.put("input", input);
        values.put("report_address", reportAddress);
        values.put("type", type);
        values.put("height", Double.valueOf(height));
        values.put("width", Double.valueOf(width));
        values.put("x", x);
        values.put("y", y);
        values.put("degree", rotation);
        values.put("afterglow", afterglow);
        return values;
    }

    public static String getCreateTableSql() {
        String statement = "CREATE TABLE 'response_modules' (";
        statement += "id INTEGER PRIMARY KEY, ";
        statement += "controlpane_id INTEGER, ";
        statement += "address INTEGER, ";
        statement += "report_address INTEGER, ";
        statement += "type TEXT, ";
        statement += "x INTEGER, ";
        statement += "y INTEGER, ";
        statement += "width INTEGER, ";
        statement += "height INTEGER, ";
        statement += "afterglow INTEGER, ";
        statement += "input INTEGER, ";
        statement += "degree INTEGER";

        statement += ");";
        return statement;
    }

    /**
     * Returns a one-element array; the id is placed directly in the SQL text.
     */
    public static String[] getDeleteSql(ResponseModule widget) {
        String sql = "DELETE FROM response_modules";
        sql += " where id=" + widget.getId() + ";";
        return new String[] {sql};
    }

    public static String getDeleteAllSql() {
        return "DELETE FROM response_modules;";
    }

}
