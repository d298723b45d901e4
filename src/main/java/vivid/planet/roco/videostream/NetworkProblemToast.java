/*
 * Shows a long toast with the network-problems string, using the stream view's context;
 * FinderResultHandler posts it so it runs on the UI thread.
 */
package vivid.planet.roco.videostream;

import android.widget.Toast;

import vivid.planet.roco.R;

final class NetworkProblemToast implements Runnable {
    final FinderResultHandler owner;

    NetworkProblemToast(FinderResultHandler h) {
        owner = h;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(owner.streamView.getContext(), owner.streamView.getResources().getString(R.string.view_video_stream_network_problems), Toast.LENGTH_LONG);
        toast.show();
    }
}
