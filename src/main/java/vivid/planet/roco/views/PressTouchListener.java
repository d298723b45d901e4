package vivid.planet.roco.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * The pressed flag pairs each onZoomIn (press) with exactly one onZoomOut (release).
 */
final class PressTouchListener implements View.OnTouchListener {
    final ControlPaneView panel;
    boolean pressed = false;

    PressTouchListener(ControlPaneView panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent m) {
        if (this.panel.changeViewListener == null || !(v instanceof ZoomableControlView)) {
            return false;
        }
        // 0 and 1 are ACTION_DOWN and ACTION_UP; a cancel ends the press like an up. A second down
        // before an up is ignored.
        if (m.getAction() == 0 && !this.pressed) {
            this.panel.changeViewListener.onZoomIn((ZoomableControlView) v);
            this.pressed = true;
        } else if ((m.getAction() == 1 || m.getAction() == MotionEvent.ACTION_CANCEL) && this.pressed) {
            this.panel.changeViewListener.onZoomOut((ZoomableControlView) v);
            this.pressed = false;
        }
        // Always false, so the touch still reaches the view's own handling.
        return false;
    }
}
