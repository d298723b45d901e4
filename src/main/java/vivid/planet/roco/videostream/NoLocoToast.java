/*
 * Shows a long toast with the no-video-loco-found string, using the stream view's context;
 * FinderResultHandler posts it so it runs on the UI thread.
 */
package vivid.planet.roco.videostream;

import android.widget.Toast;

import vivid.planet.roco.R;

final class NoLocoToast implements Runnable {
    final FinderResultHandler owner;

    NoLocoToast(FinderResultHandler h) {
        owner = h;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(owner.streamView.getContext(), owner.streamView.getResources().getString(R.string.view_video_stream_no_video_loco_found), Toast.LENGTH_LONG);
        toast.show();
    }
}
