/*
 * Looks for a host that answers a fixed UDP request and reports it through a FinderListener, from
 * the thread the constructor starts. It binds a reusable socket on port 5152, sends the 5-byte
 * request to the configured host and waits for one reply. If no valid reply comes, it sends the
 * request to every interface's broadcast address and waits up to ten more times. A reply counts
 * only if it begins with the request bytes and carries non-empty text.
 */
package vivid.planet.roco.videostream;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public final class VideoStreamIpFinder implements Runnable {
    /**
     * Used both as the local bind port and as the destination port, so requests leave from the
     * same port that replies arrive at.
     */
    static int port = 5152;
    /**
     * Size of each receive buffer: reply bytes past 60 are cut off, which leaves at most 54 bytes
     * of text after the 6 skipped bytes.
     */
    static int bufferSize = 60;

    String ipAddress;
    FinderListener listener;

    /**
     * Construction starts the search at once, so listener callbacks run on the new thread, not on
     * the caller's.
     */
    public VideoStreamIpFinder(String newIpAddress, FinderListener newListener) {
        ipAddress = newIpAddress;
        listener = newListener;
        (new Thread(this, "VideoStreamFindIpConstructorThread")).start();
    }

    private void notifyFailure() {
        if (listener != null) {
            listener.onError();
        }
    }

    @Override
    public final void run() {
        DatagramSocket socket = null;
        byte[] buffer;
        DatagramPacket sendPacket;
        FinderResult result;
        int i = 0;
        // Up to 101 bind attempts with no pause between them; a failed attempt closes any
        // half-set-up socket so the loop condition sees null.
        do {
            try {
                socket = new DatagramSocket(null);
                socket.setReuseAddress(true);
                socket.setReceiveBufferSize(bufferSize);
                // Each receive waits at most 4 seconds; a timeout surfaces as an IOException and
                // receiveResponse returns null.
                socket.setSoTimeout(4000);
                socket.bind(new InetSocketAddress(port));
            } catch (SocketException e) {
                e.printStackTrace();
                Log.e("TrainApp", "Fehler Nummer " + i);
                if (socket != null) {
                    socket.close();
                    socket = null;
                }
                i++;
            }
        } while (socket == null && i <= 100);
        if (socket == null) {
            notifyFailure();
            return;
        }
        buffer = new byte[5];
        buffer[0] = -65;
        buffer[1] = -1;
        buffer[2] = -1;
        buffer[3] = -1;
        buffer[4] = 11;
        sendPacket = new DatagramPacket(buffer, buffer.length);

        // STEP #1: try sending to the configured IP address
        boolean sendResult = sendToConfiguredHost(sendPacket, socket);

        // An unresolvable host name or a failed send ends the search with onError, without trying
        // broadcast.
        if (!sendResult) {
            // sending failed
            socket.close();
            notifyFailure();
        } else {
            // we sent the packet. now wait for a reply
            result = receiveResponse(socket, sendPacket);

            if (result == null) {
                // STEP #2: no response. send to the broadcast address of every network interface

                ArrayList<InetAddress> networkAdrs = new ArrayList<>();
                try {
                    for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                        for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                            short prefix = ia.getNetworkPrefixLength();
                            // The array holds the interface's own address and leaves with every
                            // host bit set to 1; IPv6 addresses get the same treatment, and an
                            // IPv4 prefix of 32 leaves the address unchanged.
                            byte[] netmask = ia.getAddress().getAddress();
                            for (int b = prefix / 8; b < netmask.length; b++) {
                                netmask[b] |= (byte) (b == prefix / 8 ? 0xFF >>> (prefix % 8) : 0xFF);
                            }
                            InetAddress network = InetAddress.getByAddress(netmask);
                            networkAdrs.add(network);
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    notifyFailure();
                } catch (SocketException e) {
                    e.printStackTrace();
                    notifyFailure();
                }

                // The same packet object is readdressed for each send, and each send's return
                // value is not checked, so one failing interface does not stop the others.
                for (InetAddress ia : networkAdrs) {
                    sendPacket(sendPacket, socket, ia);
                }

                i = 0;
                // Up to ten receives, at most 40 seconds in all; replies that fail the header or
                // text check also use up a try.
                do {
                    result = receiveResponse(socket, sendPacket);
                    if (result != null) {
                        break;
                    }
                    i++;
                } while (i < 10);
            }

            if (result != null) {
                if (listener != null) {
                    listener.onFound(result.address, result.name);
                }
            } else {
                // still no response
                if (listener != null) {
                    listener.onNotFound();
                }
            }

            socket.close();
        }
    }

    private FinderResult receiveResponse(DatagramSocket socket, DatagramPacket sendPacket) {
        byte[] sendBuffer;
        DatagramPacket receivePacket;
        byte[] rawR;
        boolean header;
        int i;
        byte[] plainR;
        String text;

        sendBuffer = sendPacket.getData();
        receivePacket = new DatagramPacket(new byte[bufferSize], bufferSize);

        try {
            socket.receive(receivePacket);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        rawR = receivePacket.getData();
        header = true;
        // Compares the first five reply bytes with the request. The whole 60-byte buffer is read
        // even if the datagram was shorter, and its unused bytes stay zero.
        for (i = 0; i < sendBuffer.length; i++) {
            if (sendBuffer[i] != rawR[i]) {
                header = false;
                break;
            }
        }

        if (header) {
            // Skips the header and one more byte, so the text starts at index 6; trim also strips
            // the zero bytes left in the unfilled buffer.
            plainR = Arrays.copyOfRange(rawR, sendBuffer.length + 1, rawR.length);
            text = new String(plainR).trim();
            // If the finder's own 5-byte broadcast comes back, it has no text after the header and
            // is rejected here.
            if (!text.equals("")) {
                FinderResult result = new FinderResult(this);
                result.address = receivePacket.getAddress().getHostAddress();
                result.name = text;
                return result;
            }
        }

        return null;
    }

    private boolean sendToConfiguredHost(DatagramPacket sendPacket, DatagramSocket socket) {
        InetAddress inetAddress;

        try {
            inetAddress = InetAddress.getByName(ipAddress);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            return false;
        }

        return sendPacket(sendPacket, socket, inetAddress);
    }

    /**
     * Sets the shared packet's destination before sending, and returns false instead of throwing
     * on an IOException.
     */
    private static boolean sendPacket(DatagramPacket sendPacket, DatagramSocket socket, InetAddress host) {
        sendPacket.setAddress(host);
        sendPacket.setPort(port);

        try {
            socket.send(sendPacket);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }
}
