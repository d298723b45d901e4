/*
 * Receives a video stream over UDP and puts its JPEG frames back together. One shared instance,
 * obtained per host, is connected by ConnectRunnable, which sends "ON" and starts a thread running
 * ReceiveFrameRunnable. That thread reads packets through the native ReceiveUDP and passes each
 * one to processFrame. processFrame appends packet payloads to one static 200000-byte buffer and,
 * when a frame ends, hands that buffer to the current FrameListener. stop clears the instance and
 * sets stopped; a separate thread then sends "OFF" and closes the socket.
 */
package vivid.planet.roco.videostream;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class VideoStream {
    String host;
    InetAddress address;
    DatagramSocket socket;
    /**
     * ConnectRunnable binds the local socket to this port, and sendCommand sends to the same port.
     */
    int remotePort = 5152;
    int localPort = 5153;
    /**
     * Volatile, so the receiver loop sees a stop() made from another thread.
     */
    volatile boolean stopped;
    /**
     * Each packet has 1024 payload bytes. A little-endian packet index follows at bytes 1024–1025
     * and a frame id at bytes 1026–1027.
     */
    int packetSize = 1028;
    /**
     * Each ReceiveUDP result replaces this buffer; processFrame drops packets shorter than
     * packetSize.
     */
    byte[] receiveBuffer = new byte[packetSize];
    Thread receiverThread;
    FrameListener listener;
    /**
     * Holds every listener that obtained this stream. When the current listener leaves, the last
     * one added takes its place, and VideoStreamView starts a stop thread once the list is empty.
     */
    ArrayList listeners;
    /**
     * The shared stream; obtain replaces it when asked for a different host, and stop clears it.
     */
    static VideoStream instance;
    /**
     * Keeps the previous packet. Its payload is appended only when the next packet shows whether
     * that packet continues the frame or ends it.
     */
    byte[] previousBuffer = new byte[packetSize];
    /**
     * Payload positions checked for the JPEG start marker 0xFF 0xD8, one at the start of each
     * 256-byte quarter.
     */
    int[] markerOffsets = {0, 256, 512, 768};
    /**
     * Offset in previousBuffer where the current frame's data begins; it is 0 for continuation
     * packets.
     */
    int frameStart = 0;
    /**
     * When frameId and packetIndex are both 0, no frame is being assembled, and processFrame waits
     * for a packet that holds a start marker.
     */
    int frameId;
    int packetIndex;
    /**
     * Header values of the packet just received, compared against frameId and packetIndex.
     */
    int currentPacketIndex;
    int currentFrameId;
    /**
     * Only ever set to the static buffer, so the listener gets the whole 200000-byte array, not a
     * copy trimmed to the frame.
     */
    byte[] frame;
    /**
     * Assembly buffer shared by all instances; bufferOffset is its fill level, reset to 0 when a
     * frame starts or is delivered.
     */
    static byte[] buffer = new byte[200000];
    static int bufferOffset = 0;

    /**
     * Native methods from the videostream library loaded in the constructor. ReceiveUDP may return
     * null, and the receiver loop skips that.
     */
    public static native byte[] ReceiveUDP();

    public static native void Connect();


    /**
     * At most one receiver thread per stream; stop clears the reference, and the old thread then
     * exits on the stopped flag.
     */
    static void startReceiverThread(VideoStream stream) {
        if (stream.receiverThread == null) {
            stream.receiverThread = new Thread(new ReceiveFrameRunnable(stream),
                    "VideoStream Thread2");
            stream.receiverThread.start();
        }
    }

    // Setzt das JPEG aus den empfangenen Paketen zusammen.
    // Ist ein Bild vollständig, wird der FrameListener für ein Rendering aufgerufen.
    static boolean processFrame(VideoStream stream) {
        // Returns false only for a short packet, or when no start marker is found while idle; the
        // receiver loop ignores the result.
        boolean result = false;

        // Short packets are dropped before header bytes 1024–1027 are read.
        if (stream.receiveBuffer.length < stream.packetSize) {
            return false;
        }

        // Idle: the first quarter offset that holds a start marker begins a frame. Its ids are
        // recorded, the packet is kept in previousBuffer and the marker offset becomes frameStart;
        // a marker at 512 means 512 payload bytes are appended later.
        if (stream.frameId == 0 && stream.packetIndex == 0) {
            stream.frame = buffer;
            bufferOffset = 0;
            for (int i = 0; i < 4; i++) {
                if (stream.receiveBuffer[stream.markerOffsets[i]] == (byte) 0xFF &&
                        stream.receiveBuffer[stream.markerOffsets[i] + 1] == (byte) 0xD8) {
                    // Both ids are little-endian 16-bit values: byte 1026 = 5 and byte 1027 = 1
                    // give 5 + 1 * 256 = 261.
                    stream.frameId =
                            (stream.receiveBuffer[1026] & 0xFF) + (stream.receiveBuffer[1027] & 0xFF) * 256;
                    stream.packetIndex =
                            (stream.receiveBuffer[1024] & 0xFF) + (stream.receiveBuffer[1025] & 0xFF) * 256;
                    System.arraycopy(stream.receiveBuffer, 0,
                            stream.previousBuffer, 0, stream.previousBuffer.length);
                    stream.frameStart = stream.markerOffsets[i];
                    return true;
                }
            }
        } else {
            stream.currentFrameId =
                    (stream.receiveBuffer[1026] & 0xFF) + (stream.receiveBuffer[1027] & 0xFF) * 256;
            stream.currentPacketIndex =
                    (stream.receiveBuffer[1024] & 0xFF) + (stream.receiveBuffer[1025] & 0xFF) * 256;
            // Same frame, next packet: the previous payload from frameStart to 1024 is appended
            // and this packet becomes the previous one. With frameStart 256, 768 bytes are
            // appended.
            if (stream.currentFrameId == stream.frameId &&
                    stream.currentPacketIndex == stream.packetIndex + 1) {
                // A frame that would overflow the 200000-byte buffer is dropped, and assembly goes
                // back to idle.
                if (!fitsInBuffer(1024 - stream.frameStart)) {
                    stream.frameId = 0;
                    stream.packetIndex = 0;
                    return true;
                }
                stream.frame = copyToBuffer(stream.previousBuffer,
                        1024 - stream.frameStart, stream.frameStart);
                System.arraycopy(stream.receiveBuffer, 0, stream.previousBuffer,
                        0, stream.previousBuffer.length);
                stream.frameStart = 0;
                stream.packetIndex++;
                result = true;
            } else {
                // Any other order of packets resets to idle, unless this packet has the next index
                // and the next frame id, which means a new frame begins in it.
                boolean end = false;
                if (stream.currentPacketIndex == stream.packetIndex + 1 &&
                        stream.currentFrameId == stream.frameId + 1) {
                    for (int i = 0; i < 4; i++) {
                        // Aktuell laufenden Frame beenden
                        if (stream.receiveBuffer[stream.markerOffsets[i]] == (byte) 0xFF &&
                                stream.receiveBuffer[stream.markerOffsets[i] + 1] == (byte) 0xD8) {

                            // Marker past the first quarter: the previous packet's tail is
                            // appended first. This packet is then searched up to the marker for
                            // the end marker 0xFF 0xD9, and its bytes up to and including that
                            // marker are appended. The size check allows for both parts.
                            if (i != 0) {
                                if (!fitsInBuffer(1024 - stream.frameStart
                                        + stream.markerOffsets[i] + 2)) {
                                    break;
                                }
                                stream.frame = copyToBuffer(stream.previousBuffer,
                                        1024 - stream.frameStart, stream.frameStart);
                                for (int j = 0; j <= stream.markerOffsets[i]; j++) {
                                    if (stream.receiveBuffer[j] == (byte) 0xFF &&
                                            stream.receiveBuffer[j + 1] == (byte) 0xD9) {
                                        stream.frame = copyToBuffer(stream.receiveBuffer,
                                                j + 2, 0);
                                        end = true;
                                        break;
                                    }
                                }
                            } else {
                                // Marker at offset 0: this packet holds nothing of the old frame,
                                // so the previous packet is searched backwards for the end marker.
                                // Bytes from 0 up to and including it are appended, at most 1025.
                                if (!fitsInBuffer(1025)) {
                                    break;
                                }
                                // Starting at 1023 keeps j + 1 inside the 1028-byte
                                // previousBuffer.
                                for (int j = 1023; j >= 0; j--) {
                                    if (stream.previousBuffer[j] == (byte) 0xFF &&
                                            stream.previousBuffer[j + 1] == (byte) 0xD9) {
                                        stream.frame = copyToBuffer(stream.previousBuffer,
                                                j + 2, 0);
                                        end = true;
                                        break;
                                    }
                                }
                            }

                            // Without an end marker, the loop tries the next marker offset and, if
                            // none works, falls back to idle. With one, the frame is delivered,
                            // and this packet carries the new frame forward from its marker
                            // without returning to idle.
                            if (end) {
                                if (stream.listener != null) {
                                    stream.listener.onFrame(stream.frame);
                                }
                                // onFrame runs on this receiver thread, so the shared buffer is
                                // not reset or overwritten until the listener returns.
                                bufferOffset = 0;
                                stream.packetIndex++;
                                stream.frameId = stream.currentFrameId;
                                stream.frameStart = stream.markerOffsets[i];
                                System.arraycopy(stream.receiveBuffer, 0,
                                        stream.previousBuffer, 0, stream.previousBuffer.length);
                                return true;
                            }
                        }
                    }
                }
                stream.frameId = 0;
                stream.packetIndex = 0;
                result = true;
            }
        }
        return result;
    }

    /**
     * Loads the videostream native library that ReceiveUDP and Connect need.
     */
    private VideoStream(String host) {
        System.loadLibrary("videostream");
        listeners = new ArrayList<>();
        this.host = host;
    }

    /**
     * Reuses the shared instance unless it has no host or a different non-null host is requested;
     * then the old one is stopped and a new one made. A null host keeps the current stream. The
     * listener is added once and becomes the current one; obtain opens no socket itself.
     */
    public static VideoStream obtain(String host, FrameListener listener) {
        if (instance == null) {
            instance = new VideoStream(host);
        } else if (instance.host == null || (host != null && !instance.host.equals(host))) {
            instance.stop();
            instance = new VideoStream(host);
        }
        if (!instance.listeners.contains(listener)) {
            instance.listeners.add(listener);
        }
        instance.listener = listener;

        return instance;
    }

    /**
     * True when a shared instance exists and either its host equals the given one or the given
     * host is null.
     */
    public static boolean isStreamingFor(String host) {
        boolean result = false;
        if (instance != null) {
            result = instance.host.equals(host) || host == null;
        }
        return result;
    }

    /**
     * Clears the shared instance and ends the receive loop at once. Sending "OFF" and closing the
     * socket run on a separate thread, so the network call never happens on the caller's thread.
     */
    final void stop() {
        instance = null;
        stopped = true;
        receiverThread = null;

        new Thread(new StopStreamRunnable(this), "VideoStream StopThread").start();
    }


    /**
     * Checks that len more bytes fit after bufferOffset: with bufferOffset 199500 only 500 bytes
     * remain, so len 768 fails.
     */
    private static synchronized boolean fitsInBuffer(int len) {
        return len >= 0 && bufferOffset >= 0 && len <= buffer.length - bufferOffset;
    }

    /**
     * Appends len bytes of src, starting at srcOffset, at bufferOffset and moves the offset
     * forward; callers check fitsInBuffer first.
     */
    private static synchronized byte[] copyToBuffer(byte[] src, int len, int srcOffset) {
        System.arraycopy(src, srcOffset, buffer, bufferOffset, len);
        bufferOffset += len;
        return buffer;
    }

    /**
     * Writes value as four little-endian bytes, so 258 becomes 0x02 0x01 0x00 0x00; the arithmetic
     * shift carries the sign into the upper bytes of negatives.
     */
    private static synchronized byte[] writeInt(byte[] dest, int offset, Integer value) {
        for (int i = 0; i < 4; i++) {
            dest[offset] = (byte) (value & 0xFF);
            value >>= 8;
            offset++;
        }
        return dest;
    }

    /**
     * Copies the low 8 bits of each char, with no terminator; the remaining bytes of dest keep
     * their values.
     */
    private static synchronized byte[] writeString(byte[] dest, int offset, String value) {
        for (int i = 0; i < value.length(); i++) {
            dest[offset] = (byte) value.charAt(i);
            offset++;
        }
        return dest;
    }

    /**
     * Builds a 16-byte packet: a 4-byte little-endian int at offset 0, then the command text from
     * byte 4, then zeros. "ON" fills bytes 4–5 and leaves 6–15 zero. Nothing is sent while the
     * socket is null, and send errors are only printed.
     */
    static void sendCommand(VideoStream stream, String command) {
        int length = 16;
        byte[] buffer = new byte[length];
        for (int i = 0; i < length; i++) {
            buffer[i] = 0;
        }

        writeInt(buffer, 0, -0x71);
        writeString(buffer, 4, command);

        if (stream.socket != null) {
            try {
                stream.socket.send(new DatagramPacket(buffer, length, stream.address,
                        stream.remotePort));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
    }
}
