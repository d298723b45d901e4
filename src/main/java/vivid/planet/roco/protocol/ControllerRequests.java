package vivid.planet.roco.protocol;

import java.util.ArrayList;

import vivid.planet.roco.CommandSender;
import vivid.planet.roco.model.EncodedValue;

public final class ControllerRequests {

    public static CommandSender buildControllerRequest(EncodedValue address, String accelerometerData, String orientationData) {
        ArrayList packets = new ArrayList();
        if (!accelerometerData.equals("")) {
            packets.addAll(buildRequestList(address, true, accelerometerData));
        }
        if (!orientationData.equals("")) {
            packets.addAll(buildRequestList(address, false, orientationData));
        }
        packets.addAll(buildBaseRequest(address, false));
        return new CommandSender(packets, "VideoLocoController");
    }

    public static CommandSender buildDefaultRequest(EncodedValue adr) {
        ArrayList packets = buildBaseRequest(adr, true);
        return new CommandSender(packets, "VideoLocoController");
    }

    private static ArrayList buildRequestList(EncodedValue addr, boolean isAccelerometer, String data) {
        ArrayList packets = new ArrayList();
        packets.add(PacketBuilder.buildPacket(addr, '\u018a', (char) 4));
        packets.add(PacketBuilder.buildPacket(addr, '\u001f', (char) 17));
        packets.add(PacketBuilder.buildPacket(addr, ' ', (char) 0));
        packets.add(PacketBuilder.buildPacket(addr, '\u0103', (char) (6 + data.length())));
        packets.add(PacketBuilder.buildPacket(addr, '\u0104', (char) 9));
        packets.add(PacketBuilder.buildPacket(addr, '\u0105', (char) 255));
        packets.add(PacketBuilder.buildPacket(addr, '\u0106', (char) 216));
        if (isAccelerometer) {
            packets.add(PacketBuilder.buildPacket(addr, '\u0107', (char) 1));
        } else {
            packets.add(PacketBuilder.buildPacket(addr, '\u0107', (char) 2));
        }
        packets.add(PacketBuilder.buildPacket(addr, '\u0108', (char) data.length()));
        for (int i = 0; i < data.length(); i++) {
            packets.add(PacketBuilder.buildPacket(addr, (char) (i + 265), data.charAt(i)));
        }
        packets.add(PacketBuilder.buildPacket(addr, (char) (data.length() + 265), '\u00ff'));
        packets.add(PacketBuilder.buildPacket(addr, (char) (data.length() + 265 + 1), (char) 217));
        packets.add(PacketBuilder.buildPacket(addr, '\u0101', '\u0001'));
        packets.add(PacketBuilder.buildPacket(addr, '\u001f', (char) 0));
        packets.add(PacketBuilder.buildPacket(addr, ' ', (char) 1));
        packets.add(PacketBuilder.buildPacket(addr, '\u018a', (char) 8));
        return packets;
    }

    private static ArrayList buildBaseRequest(EncodedValue addr, boolean active) {
        ArrayList packets = new ArrayList();

        packets.add(PacketBuilder.buildPacket(addr,
                '\u018a',
                (char) 12));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u001f',
                (char) 17));
        packets.add(PacketBuilder.buildPacket(addr,
                ' ',
                (char) 0));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0103',
                (char) 6));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0104',
                (char) 9));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0105',
                (char) 255));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0106',
                (char) 216));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0107',
                (char) 8));
        if (active) {
            packets.add(PacketBuilder.buildPacket(addr,
                    '\u0108',
                    (char) 1));
        } else {
            packets.add(PacketBuilder.buildPacket(addr,
                    '\u0108',
                    (char) 0));
        }
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0109',
                (char) 255));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u010a',
                (char) 217));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u0101',
                (char) 1));
        packets.add(PacketBuilder.buildPacket(addr,
                '\u001f',
                (char) (0)));
        packets.add(PacketBuilder.buildPacket(addr,
                ' ',
                (char) (1)));
        return packets;
    }
}
