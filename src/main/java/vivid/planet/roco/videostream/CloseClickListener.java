/*
 * Relays a tap on the fragment's close button to its listener's onClose, and does nothing while no
 * listener is set.
 */
package vivid.planet.roco.videostream;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final VideoStreamFragment f;

    CloseClickListener(VideoStreamFragment fragment) {
        f = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (f.listener != null) {
            f.listener.onClose();
        }
    }
}
