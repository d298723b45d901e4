/*
 * Callback that draws custom content for a view onto a canvas.
 */
package vivid.planet.roco.views.dynamicDraw;

import android.graphics.Canvas;
import android.view.View;

public interface DynamicDrawer {
    void drawOn(View view, Canvas canvas);
}
