/*
 * Checks the bytes the app sends to the central and how it parses the central's replies. One test
 * points the central's socket back at itself over loopback UDP on a free port, then sends drive,
 * function and turnout commands and compares each received datagram in hex. The port field it
 * changes is static and is put back after each test. The other tests call the address and speed
 * encoders directly, and feed hex datagrams, padded into a buffer, to Utils.parseFunctionPackets
 * and the decoders in PacketCodec and CommandMessages.
 */
package vivid.planet.roco;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.Hashtable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;
import vivid.planet.roco.protocol.TurnoutCommands;

/** The bytes the app puts on the wire to the central, and how it reads the central's replies. */
public class PacketBytesTest extends AppTestBase {

    /**
     * Formats bytes as lowercase hex with no separators, the form all expected strings here use.
     */
    private static final HexFormat HEX = HexFormat.of();
    /**
     * JUnit makes a new instance for each test, so this holds the static port as it was before the
     * test, and restorePort writes it back.
     */
    private final int savedPort = RocoCentral.port;
    private GlobalData data;
    private DatagramSocket socket;

    @Before
    public void openData() {
        data = GlobalData.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void restorePort() {
        RocoCentral.port = savedPort;
    }

    /** The central's socket binds a free port and connects to 127.0.0.1 on it, so it gets back what it sends. */
    private void loopback() throws Exception {
        // Binding port 0 lets the system pick a free port; the probe closes at the end of the
        // block so the central can bind that port itself.
        try (DatagramSocket probe = new DatagramSocket(0)) {
            RocoCentral.port = probe.getLocalPort();
        }
        data.setCentralIp("127.0.0.1");
        RocoCentral central = RocoCentral.getInstance(true);
        assertTrue(central.connect());
        central.active = true;
        socket = central.socket;
    }

    /**
     * Blocks until one datagram arrives on the central's own socket, which, connected to itself,
     * receives what it sends.
     */
    private String received() throws Exception {
        // A datagram longer than 64 bytes would be cut off here.
        DatagramPacket packet = new DatagramPacket(new byte[64], 64);
        socket.receive(packet);
        // Only the received length is formatted, not the whole 64-byte buffer.
        return HEX.formatHex(packet.getData(), 0, packet.getLength());
    }

    @Test
    public void driveFunctionAndTurnoutPacketsOnTheWire() throws Exception {
        loopback();
        Loco loco = new Loco();
        loco.setAddress(new EncodedValue("3"));
        SpeedValue speed = new SpeedValue("200");
        speed.setRawValue(50);
        PacketCodec.sendConfig(loco, speed, "test");
        // The whole datagram for address 3 at raw speed 50 on the default level is compared byte
        // for byte.
        assertEquals("0a004000e4130003b347", received());
        speed.setLevel(28);
        PacketCodec.sendConfig(loco, speed, "test");
        // Characters 10 and 11 are the sixth byte, the only one checked for 28 steps and then 14
        // steps.
        assertEquals("12", received().substring(10, 12));
        speed.setLevel(14);
        PacketCodec.sendConfig(loco, speed, "test");
        assertEquals("10", received().substring(10, 12));

        loco.setAddress(new EncodedValue("1000"));
        Shortcut f12 = new Shortcut(0, 0);
        f12.setFunction(new FunctionKey(12));
        PacketCodec.sendLinkState(loco, f12, true, "test");
        assertEquals("0a004000e4f8c3e84c7b", received());

        Turnout turnout = new Turnout("5", 0);
        Hashtable states = new Hashtable();
        states.put(0, 1);
        turnout.setStates(states);
        TurnoutComplex complex = new TurnoutComplex();
        complex.setRoutes(new Turnout[] {turnout});
        // The turnout commands go out from their own thread, leaving this thread free to receive
        // each datagram and time the gap between them.
        Thread sender = new Thread(() -> TurnoutCommands.sendToTurnouts(complex, 0, "test"));
        sender.start();
        // substring(8) drops the first four bytes, so just the rest of each of the two turnout
        // datagrams is compared.
        assertEquals("53000489de", received().substring(8));
        long on = System.nanoTime();
        assertEquals("53000481d6", received().substring(8));
        // The second datagram must come more than 200 ms after the first.
        assertTrue(System.nanoTime() - on > 200_000_000L);
        sender.join();
    }

    /**
     * Builds a speed value for a level, raw step and flip flag and returns its encoding; masking
     * with 0xff gives 0 to 255, comparable with the hex literals.
     */
    private static int code(int level, int raw, boolean flipped) {
        SpeedValue speed = new SpeedValue("100");
        speed.setLevel(level);
        speed.setRawValue(raw);
        speed.setFlipped(flipped);
        return speed.encode() & 0xff;
    }

    @Test
    public void addressesSpeedCodesAndDirection() {
        // Addresses up to 127 keep a zero high byte; above that 0xc0 is ORed into it: 128 is
        // 0x0080 and becomes c080, and 10239 is 0x27ff, with 0x27 | 0xc0 = 0xe7, giving e7ff.
        assertEquals("007f", HEX.formatHex(new EncodedValue("127").toBytes()));
        assertEquals("c080", HEX.formatHex(new EncodedValue("128").toBytes()));
        assertEquals("e7ff", HEX.formatHex(new EncodedValue("10239").toBytes()));
        // stop, first and top step; 28 steps put the step's lowest bit into bit 4
        assertArrayEquals(new int[] {0x00, 0x02, 0x7f}, new int[] {code(128, 0, false), code(128, 1, false), code(128, 126, false)});
        assertArrayEquals(new int[] {0x00, 0x02, 0x12, 0x1f}, new int[] {code(28, 0, false), code(28, 1, false), code(28, 2, false), code(28, 28, false)});
        assertArrayEquals(new int[] {0x00, 0x02, 0x0f}, new int[] {code(14, 0, false), code(14, 1, false), code(14, 14, false)});
        // 0xb3 is 0x33 with bit 7 set: the flipped flag sets that bit while direction is not
        // inverted.
        assertEquals(0xb3, code(128, 50, true));
        data.setInvertDirection(true);
        // Once setInvertDirection(true) is on, the bit is reversed: flipped clears it, giving
        // 0x33, and not flipped sets it, giving 0xb3.
        assertEquals(0x33, code(128, 50, true));
        assertEquals(0xb3, code(128, 50, false));
    }

    /**
     * The hex is copied into a 1440-byte zero-filled buffer, and the whole buffer is passed as the
     * datagram, as when a receive buffer is larger than the data.
     */
    private static ArrayList<Packet> parse(String hex) {
        byte[] buffer = Arrays.copyOf(HEX.parseHex(hex), 1440);
        return Utils.parseFunctionPackets(new DatagramPacket(buffer, buffer.length));
    }

    private static XpressNetMessage x(Packet packet) {
        // Reads only the first item of the packet, as an XpressNet message.
        return (XpressNetMessage) packet.getItems().get(0);
    }

    /**
     * Lists the indexes of set flags as "F0 F1 …"; trim drops the leading space, and no set flag
     * gives "".
     */
    private static String on(boolean[] flags) {
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < flags.length; i++) {
            result.append(flags[i] ? " F" + i : "");
        }
        return result.toString().trim();
    }

    @Test
    public void locoInfoDatagramIsParsed() {
        // address 3, 128 steps, forward 50, F0 F1 F28; address 1000 busy, 28 steps, backward 2, F8;
        // address 10239, 14 steps, forward 14, F13
        ArrayList<Packet> packets = parse("0e004000ef000304b311000080ca" + "0e004000efc3e80a1200080000d4"
                + "0e004000efe7ff008f0000010079");
        assertEquals(3, packets.size());
        // A backward direction comes out as a negative speed value, hence -2 for address 1000.
        int[][] expected = {{3, 128, 50}, {1000, 28, -2}, {10239, 14, 14}};
        String[] functions = {"F0 F1 F28", "F8", "F13"};
        for (int i = 0; i < 3; i++) {
            XpressNetMessage info = x(packets.get(i));
            assertEquals(expected[i][0], PacketCodec.decodeLocation(info).intValue());
            assertEquals(expected[i][1], PacketCodec.decodeSpeedStep(info).intValue());
            assertEquals(expected[i][2], PacketCodec.decodeSpeedValue(info).intValue());
            // 29 flags, F0 through F28, for each reply.
            assertEquals(29, PacketCodec.decodeFlags(info).length);
            assertEquals(functions[i], on(PacketCodec.decodeFlags(info)));
        }
    }

    @Test
    public void firmwareAndHardwareTypeFromOneDatagram() {
        // Two replies of different kinds in one datagram: the first goes to parseSpeed and the
        // second, of type CMD_1A00, to parseVersion.
        ArrayList<Packet> packets = parse("09004000f30a0105fd" + "0c001a000102000005010000");
        assertEquals(1.05, CommandMessages.parseSpeed(x(packets.get(0))), 0);
        assertEquals(Packet.CMD_1A00, packets.get(1).getType());
        assertEquals(513, CommandMessages.parseVersion(packets.get(1)));
    }
}
