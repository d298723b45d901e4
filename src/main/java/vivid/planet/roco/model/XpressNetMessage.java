/*
 * Represents one XpressNet frame as a header character and a body. toBytes builds the wire form as
 * header, body and checksum, and the byte-array constructor parses a received frame back into
 * header and body. Each message records when it was created.
 */
package vivid.planet.roco.model;

import java.util.Date;

import vivid.planet.roco.Utils;

public final class XpressNetMessage {

    public static char PREFIX_BYTE = (char)0x21;

    public static char CODE_1 = (char)0x21;

    public static char TYPE_C = (char)0xf1;
    public static char TYPE_D = (char)0xf3;
    public static char CODE_4 = (char)0x21;
    public static char CODE_5 = (char)0x24;
    public static char HEADER_STATUS = (char)0x62;
    public static char CODE_7 = (char)0x01;
    public static char STATUS_STOP = (char)0x02;
    public static char STATUS_MODE = (char)0x04;
    public static char CODE_10 = (char)0x08;
    public static char CODE_11 = (char)0x10;
    public static char STATUS_OFF = (char)0x20;
    public static char CODE_13 = (char)0x40;
    public static char CODE_14 = (char)0x80;
    public static char HEADER_BROADCAST = (char)0x61;
    public static char BROADCAST_ON = (char)0x01;
    public static char BROADCAST_OFF = (char)0x00;
    public static char CODE_18 = (char)0xe6;
    public static char CODE_19 = (char)0x80;
    public static char HEADER_EMERGENCY_STOP = (char)0x81;
    public static char TYPE_V = (char)0xe4;
    public static char TYPE_W = (char)0xef;
    public static char TYPE_X = (char)0xe7;
    public static char VALUE_1 = (char)0x01;
    public static char VALUE_2 = (char)0x02;
    public static char VALUE_4 = (char)0x04;
    public static char TYPE_B = (char)0x43;
    public static char HEADER_C = (char)0x23;
    public static char HEADER_D = (char)0x24;
    public static char NO_ACK = (char)0x13;
    public static char SHORT_CIRCUIT = (char)0x12;
    public static char HEADER_G = (char)0xe6;

    private char header;
    private byte[] body;
    private byte checksum;
    /**
     * Creation time of the message, set by both constructors.
     */
    public Date timestamp;

    public XpressNetMessage(char type, byte[] content) {
        timestamp = new Date();
        header = type;
        body = content;
    }

    /**
     * Takes the first byte as header and the bytes between it and the last as body, so a 4-byte
     * frame yields a 2-byte body. The last byte, the checksum, is not checked, and the frame needs
     * at least 2 bytes.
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
     * Returns null without a body. Otherwise a checksum over header and body from
     * Utils.xorChecksum is appended, so a 2-byte body gives a 4-byte frame; the header char is cut
     * to its low 8 bits.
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
     * Full frame length as toBytes produces it, e.g. 4 for a 2-byte body, or -1 without a body.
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

    /**
     * Returns the body array itself, not a copy.
     */
    public final byte[] getBody() {
        return body;
    }
}
