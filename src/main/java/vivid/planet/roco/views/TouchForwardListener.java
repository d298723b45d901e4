/*
 * Passes each touch into the panel's gesture detector and returns its result, so a consumed
 * gesture stops further handling.
 */
package vivid.planet.roco.views;

import android.view.MotionEvent;
import android.view.View;

final class TouchForwardListener implements View.OnTouchListener {
    final ControlPaneView panel;

    TouchForwardListener(ControlPaneView panel) {
        this.panel = panel;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent m) {
        return this.panel.gestureDetector.onTouchEvent(m);
    }
}
