/*
 * Builds and parses framed messages made of a four-byte header, holding length and type, then
 * either a list of XpressNetMessage objects for TYPE_LIST or a raw byte payload. The parsing
 * constructor reads length and type from the header and fills one of the two payload forms.
 * toBytes and getLength work the other way, from whichever form is present. Each instance stamps
 * its creation time, and invalidate clears a validity flag.
 */
package vivid.planet.roco.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import vivid.planet.roco.Utils;

public final class Packet {

    public static char CMD_0100 = 0x0100;
    public static char TYPE_LIST = 0x4000;
    public static char CMD_1800 = 0x1800;
    public static char CMD_5000 = 0x5000;
    public static char CMD_5100 = 0x5100;
    public static char CMD_6100 = 0x6100;
    public static char CMD_6000 = 0x6000;
    public static char CMD_1000 = 0x1000;
    public static char CMD_1200 = 0x1200;
    public static char CMD_1300 = 0x1300;
    public static char CMD_1600 = 0x1600;
    public static char CMD_1700 = 0x1700;
    public static char CMD_7000 = 0x7000;
    public static char CMD_7100 = 0x7100;
    public static char CMD_0000 = 0x0000;
    public static char CMD_0001 = 0x0001;
    public static char CMD_0002 = 0x0002;
    public static char CMD_0003 = 0x0003;
    public static char CMD_0000_B = 0x0000;
    public static char CMD_0001_B = 0x0001;
    public static char CMD_8500 = 0x8500;
    public static char CMD_8400 = 0x8400;
    public static char CMD_1A00 = 0x1A00;
    public static char CMD_1A00_B = 0x1A00;
    public static char CMD_3000 = 0x3000;
    public static int VALUE_ZERO = 0x0000;
    public static int CODE_512 = 512;
    public static int CODE_513 = 513;
    public static int CODE_514 = 514;
    public static int CODE_515 = 515;

    /**
     * Half the header: the header is two fields of this many bytes, length then type, so payloads
     * start at offset four.
     */
    public static byte HEADER_SIZE = 2;

    private char type;
    private ArrayList items;
    /**
     * Holds the payload for non-list packets; items is null then, and the null check on items
     * decides which form toBytes and getLength use.
     */
    private byte[] data;
    public Date timestamp;
    public int count;

    /**
     * Set only by the parsing constructor, from the packet's own length field; it is zero for
     * packets built in code.
     */
    private int totalLength;

    private boolean valid = true;

    public Packet(char type) {
        timestamp = new Date();
        this.items = new ArrayList();
        this.type = type;
    }

    public Packet(char type, byte[] data) {
        timestamp = new Date();
        this.type = type;
        this.data = data;
    }

    public Packet(XpressNetMessage message) {
        timestamp = new Date();
        this.type = TYPE_LIST;
        this.items = new ArrayList();
        this.items.add(message);
    }

    /**
     * A zero length field leaves type zero and both payload forms null. For TYPE_LIST, one
     * XpressNetMessage is made from the whole payload, and an empty payload leaves an empty list.
     */
    public Packet(byte[] bytes) {
        timestamp = new Date();

        // find out how many bytes are supposed to be in this packet
        totalLength = Utils.bytesToChar(Utils.copyOfRange(bytes, 0, HEADER_SIZE));

        if (totalLength != 0) {
            // find out whats in the packet
            type = Utils.bytesToCharSwapped(Utils.copyOfRange(bytes, HEADER_SIZE, HEADER_SIZE), false);

            if (type == TYPE_LIST) {
                this.items = new ArrayList();

                // the payload holds an XpressNet message, if any
                byte[] data = Utils.copyOfRange(bytes, (HEADER_SIZE * 2), totalLength - (HEADER_SIZE * 2));

                if (data.length > 0) {
                    XpressNetMessage nextItem = new XpressNetMessage(data);
                    this.items.add(nextItem);
                }
            } else {
                data = Utils.copyOfRange(bytes, HEADER_SIZE * 2, totalLength - (HEADER_SIZE * 2));
            }
        }
    }

    // Converts this packet into a byte array
    public final byte[] toBytes() {
        byte[] out = null;

        int size = 0;
        ArrayList xpressNetMessageBytes = new ArrayList();
        byte[] msgBytes;
        if (items != null) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                XpressNetMessage msg = (XpressNetMessage) i.next();

                if ((msgBytes = msg.toBytes()) != null) {
                    size += msgBytes.length;
                    xpressNetMessageBytes.add(msg.toBytes());
                }
            }
        } else if (data != null) {
            size += data.length;
        }

        // Example: a raw payload of 3 bytes gives a 7-byte array with length field 7, the type in
        // bytes 2 and 3, and the payload from byte 4.
        out = new byte[(HEADER_SIZE * 2) + size];

        // header, 2 bytes of length, 2 bytes of command type
        byte[] lengthBytes = Utils.charToBytes((char) getLength());
        // The length field is written in the reverse of the order charToBytes returns, while the
        // type bytes below keep that order.
        out[0] = lengthBytes[1];
        out[1] = lengthBytes[0];
        byte[] typeBytes = Utils.charToBytes(type);
        out[2] = typeBytes[0];
        out[3] = typeBytes[1];

        if (items != null) {
            int index = (HEADER_SIZE * 2);
            Iterator i = xpressNetMessageBytes.iterator();
            while (i.hasNext()) {
                byte[] bytes = (byte[]) i.next();
                for (int j = 0; j < bytes.length; j++) {
                    out[index++] = bytes[j];
                }
            }
        } else if (data != null) {
            int headerIncr = (2 * HEADER_SIZE);
            for (int counter = 0; counter < data.length; ++counter) {
                out[counter + headerIncr] = data[counter];
            }
        }

        return out;
    }

    /**
     * Four header bytes plus either the summed message lengths or the raw payload length.
     */
    public final int getLength() {
        int size = 0;
        if (items != null) {
            Iterator i = items.iterator();
            while (i.hasNext()) {
                XpressNetMessage msg = (XpressNetMessage) i.next();
                size += msg.getLength();
            }
        } else {
            size = data.length;
        }

        return (HEADER_SIZE * 2) + size;
    }

    public final char getType() {
        return type;
    }

    public final byte[] getData() {
        return data;
    }

    /**
     * Needs a list packet with at least one item; otherwise items is null or get(0) throws.
     */
    public final XpressNetMessage getFirstItem() {
        return (XpressNetMessage) items.get(0);
    }

    public final ArrayList getItems() {
        return items;
    }

    @Override
    public final String toString() {
        return Utils.bytesToHexString(toBytes());
    }

    /**
     * @return the totalLength
     */
    public final int getTotalLength() {
        return totalLength;
    }

    /**
     * Starts true; invalidate clears it and nothing here sets it back.
     */
    public final boolean isValid() {
        return valid;
    }

    public final void invalidate() {
        valid = false;
    }
}
