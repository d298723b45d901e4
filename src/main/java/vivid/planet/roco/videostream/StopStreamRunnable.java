/*
 * Sends "OFF" to the remote end, then closes the socket and clears it; the command goes first
 * because sendCommand sends nothing once the socket is null.
 */
package vivid.planet.roco.videostream;

final class StopStreamRunnable implements Runnable {

    private final VideoStream stream;

    StopStreamRunnable(VideoStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        VideoStream.sendCommand(stream, "OFF");
        if (stream.socket != null) {
            stream.socket.close();
            stream.socket = null;
        }
    }
}
