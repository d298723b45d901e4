/*
 * Turns search outcomes into stream-view changes: a hit stores the address, obtains a stream and
 * connects it, and a miss or error clears the view's started flag. Toasts are posted because these
 * callbacks can come from the finder's background thread.
 */
package vivid.planet.roco.videostream;

final class FinderResultHandler implements FinderListener {
    final VideoStreamView streamView;

    FinderResultHandler(VideoStreamView view) {
        streamView = view;
    }

    @Override
    public final void onFound(String ip, String locoName) {
        streamView.post(new ConnectedToast(this, locoName));

        // create new stream and connection
        streamView.source = ip;
        streamView.stream = VideoStream.obtain(ip, streamView);

        VideoStream stream = streamView.stream;
        stream.stopped = false;
        if (stream.socket == null) {
            new Thread(new ConnectRunnable(stream), "VideoStream Thread1").start();
        }
    }

    @Override
    public final void onNotFound() {
        streamView.started = false;
        streamView.post(new NoLocoToast(this));
    }

    @Override
    public final void onError() {
        streamView.started = false;
        streamView.post(new NetworkProblemToast(this));
    }
}
