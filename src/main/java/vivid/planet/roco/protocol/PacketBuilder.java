/*
 * Builds XpressNetMessage packets and raw byte frames, sends them through NetworkUtils, and
 * decodes values from received packets. buildPacket produces the indexed packets that
 * ControllerRequests chains into sequences. buildAndSend packs three 16-bit values and a flag byte
 * into a 19-byte frame with 7-bit payload bytes and an XOR checksum, and decodeFlags reverses the
 * same top-bit packing. Indexes passed in are 1-based and sent 0-based, and getFirstValue adds the
 * 1 back.
 */
package vivid.planet.roco.protocol;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;

public final class PacketBuilder {

    public static void sendAck(String deviceName, String s) {
        XpressNetMessage xm = new XpressNetMessage(
                '!', new byte[]{-127});
        Packet p = new Packet(xm);
        NetworkUtils.sendMessageTo(p, deviceName, s);
    }

    public static Packet buildPacket(EncodedValue c,
            char indexValue,
            char messageValue) {
        // The index is sent 0-based; its bits 8 and 9 go into the low two bits of a byte ORed with
        // 236, so index 265 becomes 264 = 0x108, giving high byte 237 and low byte 8.
        indexValue--;
        int high = (indexValue >>> 8);
        high &= 255;
        high &= 3;
        high |= 236;
        return new Packet(new XpressNetMessage(
                XpressNetMessage.HEADER_G, new byte[]{48,
                c.getHighByte(),
                c.getLowByte(),
                (byte) high,
                (byte) indexValue,
                (byte) messageValue}));
    }

    public static boolean sendIndexed(int index, char stateId, String s, String remote) {
        // Same 1-based to 0-based shift as buildPacket, sent high byte first; the method returns
        // true whatever the send does.
        int iIndex = index - 1;
        XpressNetMessage xm = new XpressNetMessage(
                XpressNetMessage.HEADER_D, new byte[]{
                    18, (byte) (iIndex >>> 8), (byte) iIndex, (byte) stateId});
        Packet p = new Packet(xm);
        NetworkUtils.sendMessageTo(p, s, remote);
        return true;
    }

    public static boolean sendByIndex(int index, String s, String remote) {
        int iIndex = index - 1;
        XpressNetMessage xm = new XpressNetMessage(
                XpressNetMessage.HEADER_C, new byte[]{
                    17, (byte) (iIndex >>> 8), (byte) iIndex});
        Packet p = new Packet(xm);
        NetworkUtils.sendMessageTo(p, s, remote);
        return true;
    }

    public static int decodeResult(Packet packet) {
        int result;
        // Bytes 2 and 3 form a little-endian 16-bit value; only 160 followed by one of the two
        // fixed byte patterns yields 1 or 0, and anything else yields -1.
        result = ((packet.toBytes()[3] << 8) & 0xFF00)
                | ((int) packet.toBytes()[2] & 0xFF);
        if ((result == 160 && packet.toBytes()[4] == -27
                && packet.toBytes()[5] == 15)
                && packet.toBytes()[9] == 31) {
            result = 1;
        } else if ((result == 160 && packet.toBytes()[4] == -76
                && packet.toBytes()[5] == 109)) {
            result = 0;
        } else {
            result = -1;
        }
        return result;
    }

    public static int decodeFlags(Packet packet) {
        int result;
        byte low = packet.toBytes()[10];
        // Byte 11 is the low and byte 12 the high half; bits 0 and 1 of byte 10 restore their top
        // bits, so bytes 0x05 and 0x01 with flags 0x03 give 0x8185.
        result = ((packet.toBytes()[12] << 8) & 0xFF00)
                | (packet.toBytes()[11] & 0xff);
        if ((low & 1) == 1) {
            result |= 128;
        }
        if ((low & 2) == 2) {
            result |= 32768;
        }
        return result;
    }

    public static void sendPosition(int id, int pos, String s) {
        // Unlike sendPositionAlt, the position goes in the third slot, and the extra byte -128
        // sets bit 6 of byte 10 while its own payload byte is 0.
        buildAndSend((byte) 33, id, 0, pos, (byte) -128, s);
    }

    public static void sendPositionAlt(int id, int pos, String s) {
        buildAndSend((byte) 33, id, pos, 0, (byte) 0, s);
    }

    public static void sendTriple(int p1, int p2, int p3, String s) {
        buildAndSend((byte) 32, p1, p2, p3, (byte) 0, s);
    }

    private static void buildAndSend(byte command, int x1, int x2, int x3, byte f, String s) {
        // Each value is split into low and high bytes, so only its lower 16 bits take part.
        byte lx1 = (byte) (x1 & 0xFF);
        byte hx1 = (byte) ((x1 >> 8) & 0xFF);
        byte lx2 = (byte) (x2 & 0xFF);
        byte hx2 = (byte) ((x2 >> 8) & 0xFF);
        byte lx3 = (byte) (x3 & 0xFF);
        byte hx3 = (byte) ((x3 >> 8) & 0xFF);
        // the top bit of each payload byte is collected in byte 10, the payload bytes keep 7 bits
        byte[] bytes = new byte[]{
            (byte) 19, (byte) 0, (byte) -94, (byte) 0, (byte) -19, (byte) 15, (byte) 8, (byte) 5, (byte) 0, command,
            (byte) ((hx1 >> 6) & 2 | (lx1 >> 7) & 1 | (hx2 >> 4) & 8 | (lx2 >> 5) & 4 | (hx3 >> 2) & (byte) 32 | (lx3 >> 3) & (byte) 16 | (f >> 1) & (byte) 64),
            (byte) (lx1 & 127), (byte) (hx1 & 127),
            (byte) (lx2 & 127), (byte) (hx2 & 127),
            (byte) (lx3 & 127), (byte) (hx3 & 127),
            (byte) (f & 127),
            (byte) 0};
        // XOR checksum over bytes 4..17
        byte checksum = (byte) -1;
        // Starting from -1 (0xFF) rather than 0 means an all-zero range still gives 0xFF.
        for (int i = 4; i <= 17; i++) {
            checksum = (byte) (checksum ^ bytes[i]);
        }
        bytes[18] = checksum;
        NetworkUtils.sendBytes(bytes, s);
    }

    public static void sendAll(String s) {
        // 65535 fills the first and third values, so their four payload bytes are all 127 with
        // their four flag bits set, while f = 64 has no top bit and is sent as 64.
        PacketBuilder.buildAndSend((byte) 33, 65535, 0, 65535, (byte) 64, s);
    }

    public static int getFirstValue(XpressNetMessage message) {
        if (message.getHeader() == 'd') {
            byte[] bytes = message.getBody();
            if (bytes[0] == 20) {
                char h = Utils.byteToChar(bytes[1]);
                char l = Utils.byteToChar(bytes[2]);
                // Adds back the 1 that sendIndexed subtracts, so high 0 and low 4 in the body read
                // as 5.
                return (h * 256 + l + 1);
            }
        } else if (message.getHeader() == 'c') {
            byte[] bytes = message.getBody();
            // For header 'c' no body check is made, and byte 1 is returned converted by
            // Utils.byteToChar.
            return Utils.byteToChar(bytes[1]);
        }
        return -1;
    }

    public static int getSecondValue(XpressNetMessage message) {
        if (message.getHeader() == 'd') {
            byte[] bytes = message.getBody();
            if (bytes[0] == 20) {
                return Utils.byteToChar(bytes[3]);
            }
        } else if (message.getHeader() == 'c') {
            byte[] bytes = message.getBody();
            return Utils.byteToChar(bytes[2]);
        }
        return -1;
    }

    public static int getThirdValue(XpressNetMessage message) {
        if (message.getHeader() == 'a') {
            byte[] bytes = message.getBody();
            return Utils.byteToChar(bytes[0]);
        }
        // 65535 signals a header other than 'a', where the other getters use -1.
        return 65535;
    }
}
