/*
 * Shows a long toast built from the connected-to string resource with the given text filled in.
 * FinderResultHandler passes the found name and posts this runnable so it runs on the UI thread.
 */
package vivid.planet.roco.videostream;

import android.widget.Toast;

import vivid.planet.roco.R;

final class ConnectedToast implements Runnable {
    final FinderResultHandler owner;
    final String ipAddress;

    ConnectedToast(FinderResultHandler h, String text) {
        owner = h;
        ipAddress = text;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(owner.streamView.getContext(), owner.streamView.getResources().getString(R.string.view_video_stream_connected_to, ipAddress), Toast.LENGTH_LONG);
        toast.show();
    }
}
