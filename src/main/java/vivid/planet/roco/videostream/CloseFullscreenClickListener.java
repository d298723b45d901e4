/*
 * Relays a tap on the close-fullscreen button to the fragment listener's onClose, and ignores it
 * while no listener is set.
 */
package vivid.planet.roco.videostream;

import android.view.View;

final class CloseFullscreenClickListener implements View.OnClickListener {
    final VideoStreamFragment f;

    CloseFullscreenClickListener(VideoStreamFragment fragment) {
        f = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (f.listener != null) {
            f.listener.onClose();
        }
    }
}
