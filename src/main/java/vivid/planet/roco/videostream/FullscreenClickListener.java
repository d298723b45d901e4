/*
 * Relays a tap on the fullscreen button to the fragment listener's onFullscreen, and ignores it
 * while no listener is set.
 */
package vivid.planet.roco.videostream;

import android.view.View;

final class FullscreenClickListener implements View.OnClickListener {
    final VideoStreamFragment f;

    FullscreenClickListener(VideoStreamFragment fragment) {
        f = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (f.listener != null) {
            f.listener.onFullscreen();
        }
    }
}
