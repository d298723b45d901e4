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
        // A cancel ends the press like an up. A second down before an up is ignored.
        if (m.getAction() == MotionEvent.ACTION_DOWN && !this.pressed) {
            this.panel.changeViewListener.onZoomIn((ZoomableControlView) v);
            this.pressed = true;
        } else if ((m.getAction() == MotionEvent.ACTION_UP || m.getAction() == MotionEvent.ACTION_CANCEL) && this.pressed) {
            this.panel.changeViewListener.onZoomOut((ZoomableControlView) v);
            this.pressed = false;
        }
        // Always false, so the touch still reaches the view's own handling.
        return false;
    }
}
