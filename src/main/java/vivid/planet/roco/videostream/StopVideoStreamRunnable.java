package vivid.planet.roco.videostream;

/**
 * Stops the stream once its last view is gone; runs on its own thread.
 */
final class StopVideoStreamRunnable implements Runnable {

    private final VideoStream stream;

    StopVideoStreamRunnable(VideoStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        stream.stop();
    }
}
