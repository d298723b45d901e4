/*
 * Passes the stream fragment's close event to the activity's back handling, as if back had been
 * pressed. The fullscreen event does nothing.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.videostream.VideoStreamFragmentListener;

final class VideoStreamBackListener implements VideoStreamFragmentListener {
    final VideoStreamActivity activity;

    VideoStreamBackListener(VideoStreamActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClose() {
        activity.onBackPressed();
    }

    @Override
    public final void onFullscreen() {
    }
}
