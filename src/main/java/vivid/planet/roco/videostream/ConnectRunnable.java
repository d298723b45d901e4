/*
 * Opens the video stream's UDP socket and starts streaming. It makes up to ten attempts. Each one
 * creates a socket with address reuse and binds it to remotePort, resolves the host and calls the
 * native Connect. It then sends "ON", waits 100 ms and starts the receiver thread.
 */
package vivid.planet.roco.videostream;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

final class ConnectRunnable implements Runnable {

    private final VideoStream stream;

    ConnectRunnable(VideoStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {

        for (int i = 0; i < 10; i++) {
            try {
                stream.socket = new DatagramSocket(null);
                stream.socket.setReuseAddress(true);
                stream.socket.bind(new InetSocketAddress(stream.remotePort));

                try {
                    stream.address = InetAddress.getByName(stream.host);
                    VideoStream.Connect();
                    VideoStream.sendCommand(stream, "ON");
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException ignored) {
                    }
                    VideoStream.startReceiverThread(stream);
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                }

                // The loop ends after the first socket that binds, even when the host name did not
                // resolve. Only a SocketException closes the socket and leads to another attempt.
                break;
            } catch (SocketException ex) {
                ex.printStackTrace();
                if (stream.socket != null) {
                    stream.socket.close();
                }
            }
        }
    }
}
