package vivid.planet.roco.videostream;

import android.os.Handler;
import android.os.Looper;

/**
 * Stops the stream once its last view is gone; runs on its own thread. A view may take the stream
 * again meanwhile (VideoStreamView.start, on the UI thread), so the check and the stop run on the
 * UI thread too, and a stream that has a view again is left alone.
 */
final class StopVideoStreamRunnable implements Runnable {

    private final VideoStream stream;

    StopVideoStreamRunnable(VideoStream stream) {
        this.stream = stream;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (stream.listeners.isEmpty()) {
                    stream.stop();
                }
            }
        });
    }
}
