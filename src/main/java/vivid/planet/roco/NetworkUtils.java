package vivid.planet.roco;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.conn.util.InetAddressUtils;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;

/**
 * Finds the device's IPv4 address and sends command bytes to the central over UDP. Each send
 * helper serializes its packets and starts a new thread with a PacketSendRunnable. That runnable
 * waits for an active central and then calls sendPacket. sendPacket sends through the central's
 * own DatagramSocket, so nothing goes out before RocoCentral has a socket.
 */
public final class NetworkUtils {
    /**
     * Returns the first non-loopback address whose upper-cased text is an IPv4 address.
     * Returns "" if none passes or enumeration throws.
     */
    public static String findLocalIpAddress() {
        try {
            for (Iterator<NetworkInterface> it = Collections.list(NetworkInterface.getNetworkInterfaces()).iterator(); it.hasNext(); ) {
                NetworkInterface iface = it.next();
                for (Iterator<InetAddress> it1 = Collections.list(iface.getInetAddresses()).iterator(); it1.hasNext(); ) {
                    InetAddress addr = it1.next();
                    if (!addr.isLoopbackAddress()) {
                        // IPv6 addresses fail the IPv4 check and are skipped; the first IPv4 match
                        // in enumeration order is returned.
                        String addrStr = addr.getHostAddress().toUpperCase();
                        boolean isValid = InetAddressUtils.isIPv4Address(addrStr);
                        if (isValid) {
                            return addrStr;
                        }
                    }
                }
            }
        } catch (Exception e1) {
            // ignore
        }

        return "";
    }

    public static void sendMessage(Packet commandMessage, String ip) {
        byte[] bytes = commandMessage.toBytes();
        // The target host is the central IP stored in GlobalData.
        String additionalBytes = GlobalData.getInstance().loadCentralIp();
        sendBytesAsync(bytes, additionalBytes, ip);
    }

    public static void sendMessageTo(Packet commandMessage, String centralIp, String port) {
        byte[] bytes = commandMessage.toBytes();
        // Here the caller's centralIp is used as the host directly, unlike the other send methods,
        // which read it from GlobalData.
        sendBytesAsync(bytes, centralIp, port);
    }

    public static void sendMessages(ArrayList messages, String ip) {
        // All packets are joined into one byte array and sent as a single datagram.
        byte[] bytes = Utils.concatenatePackets(messages);
        String centralIp = GlobalData.getInstance().loadCentralIp();
        sendBytesAsync(bytes, centralIp, ip);
    }

    public static void sendBytes(byte[] data, String centralIp) {
        String target = GlobalData.getInstance().loadCentralIp();
        sendBytesAsync(data, target, centralIp);
    }

    private static void sendBytesAsync(byte[] data, String host, String port) {
        // Each send gets its own thread, so calls return at once and two sends have no guaranteed
        // order.
        Thread senderThread = new Thread(new PacketSendRunnable(data, host, port), "NetworkUtilsCallForThread");
        senderThread.start();
    }

    /**
     * Returns true only when the datagram was handed to the socket. A null or empty address, an
     * unresolvable host, a missing central or socket, or a send error all give false, and no
     * exception is thrown.
     */
    public static boolean sendPacket(DatagramPacket packet, String ipAddress, int port) {
        boolean result = false;
        if (ipAddress != null) {
            if (!ipAddress.equals("")) {
                try {
                    // Name resolution may block; the callers here run it on a worker thread.
                    InetAddress targetAddr = InetAddress.getByName(ipAddress);
                    RocoCentral central = RocoCentral.getInstance(false);
                    if (central != null) {
                        DatagramSocket socket = central.getSocket();
                        if (socket != null) {
                            // A connected DatagramSocket sends only to its peer, the central in
                            // use (a direct-control loco or a changed IP included), so it gets
                            // the packet.
                            packet.setAddress(socket.isConnected() ? socket.getInetAddress() : targetAddr);
                            // The port argument is used as given; PacketSendRunnable always passes
                            // RocoCentral.port.
                            packet.setPort(port);
                            try {
                                socket.send(packet);
                                result = true;
                            } catch (IOException ioException) {
                                // ignore
                            } catch (IllegalArgumentException illegalArgumentException) {
                                // ignore
                            }
                        }
                    }
                } catch (UnknownHostException unknownHostException) {
                    // ignore
                }
            }
        }
        return result;
    }
}
