package vivid.planet.roco.model;

import java.util.Date;

import vivid.planet.roco.Utils;

/**
 * A frame is laid out as a header byte, then the body, then a checksum byte computed over header
 * and body.
 */
public final class XpressNetMessage {

    public static char PREFIX_BYTE = (char)0x21;

    public static char CODE_1 = (char)0x21;

    public static char CODE_2 = (char)0xf1;
    public static char CODE_3 = (char)0xf3;
    public static char CODE_4 = (char)0x21;
    public static char CODE_5 = (char)0x24;
    public static char CODE_6 = (char)0x62;
    public static char CODE_7 = (char)0x01;
    public static char CODE_8 = (char)0x02;
    public static char CODE_9 = (char)0x04;
    public static char CODE_10 = (char)0x08;
    public static char CODE_11 = (char)0x10;
    public static char CODE_12 = (char)0x20;
    public static char CODE_13 = (char)0x40;
    public static char CODE_14 = (char)0x80;
    public static char CODE_15 = (char)0x61;
    public static char CODE_16 = (char)0x01;
    public static char CODE_17 = (char)0x00;
    public static char CODE_18 = (char)0xe6;
    public static char CODE_19 = (char)0x80;
    public static char CODE_20 = (char)0x81;
    public static char CODE_21 = (char)0xe4;
    public static char CODE_22 = (char)0xef;
    public static char CODE_23 = (char)0xe7;
    public static char CODE_24 = (char)0x01;
    public static char CODE_25 = (char)0x02;
    public static char CODE_26 = (char)0x04;
    public static char CODE_27 = (char)0x43;
    public static char CODE_28 = (char)0x23;
    public static char CODE_29 = (char)0x24;
    public static char CODE_30 = (char)0x13;
    public static char CODE_31 = (char)0x12;
    public static char CODE_32 = (char)0xe6;

    private char header;
    private byte[] body;
    private byte checksum;
    public Date timestamp;

    public XpressNetMessage(char type, byte[] content) {
        timestamp = new Date();
        header = type;
        body = content;
    }

    /**
     * Takes a full frame and drops both the header and the last (checksum) byte without checking
     * the checksum. A 5-byte block gives a 3-byte body. The block needs at least 2 bytes.
     */
    public XpressNetMessage(byte[] block) {
        timestamp = new Date();
        header = Utils.byteToChar(block[0]);
        body = new byte[block.length - 2];
        for (int i = 0; i < body.length; i++) {
            body[i] = block[i + 1];
        }

    }

    /**
     * Returns null when there is no body. Otherwise it returns body.length + 2 bytes, with the
     * checksum last; only the low 8 bits of header are kept.
     */
    public final byte[] toBytes() {
        byte[] ret = null;

        if (body != null) {
            byte[] block = new byte[body.length + 1];
            block[0] = (byte)header;

            for (int i = 0;  i < body.length; i++) {
                block[i + 1] = body[i];
            }

            checksum = Utils.xorChecksum(block);

            ret = new byte[block.length + 1];
            for (int i = 0; i < block.length; i++) {
                ret[i] = block[i];
            }

            ret[block.length] = checksum;
        }

        return ret;
    }

    /**
     * The byte cast wraps for bodies over 125 bytes. For example, 126 + 2 = 128 becomes -128.
     */
    public final byte getLength() {
        byte result;
        if (body == null) {
            result = -1;
        } else {
            // length counts also the header and checksum bytes:
            result = (byte)(body.length + 2);
        }

        return result;
    }

    @Override public final String toString() {
        String ret = "XPressNet: ";

        ret += Utils.bytesToHexString(toBytes());

        return ret;
    }

    public final char getHeader() {
        return header;
    }

    public final byte[] getBody() {
        return body;
    }
}
