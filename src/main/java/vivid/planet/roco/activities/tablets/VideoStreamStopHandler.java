package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.videostream.VideoStreamFragmentListener;

final class VideoStreamStopHandler implements VideoStreamFragmentListener {
    final VideoStreamHandler handler;

    VideoStreamStopHandler(final VideoStreamHandler _handler) {
        handler = _handler;
    }

    /**
     * The stream is already fullscreen, so this event is ignored. Only close matters, and it
     * restores the slot.
     */
    @Override
    public void onFullscreen() {
    }

    @Override
    public void onClose() {
        //the user has closed the video stream in fullscreen mode
        handler.slot.hideSlot();
    }
}
