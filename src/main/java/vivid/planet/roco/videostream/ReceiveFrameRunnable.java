/*
 * Receiver loop: until the stream's stopped flag is set, it pulls packets from the native
 * ReceiveUDP and passes each non-null one to processFrame.
 */
package vivid.planet.roco.videostream;

final class ReceiveFrameRunnable implements Runnable {

    private final VideoStream stream;

    ReceiveFrameRunnable(VideoStream stream) {
        this.stream = stream;
    }

    @Override
    public void run() {
        while (!stream.stopped) {
            stream.receiveBuffer = VideoStream.ReceiveUDP();
            if (stream.receiveBuffer != null) {
                VideoStream.processFrame(stream);
            }
        }
    }
}
