/*
 * An ImageView that lets a pluggable DynamicDrawer paint on every draw pass, ahead of the normal
 * image drawing.
 */
package vivid.planet.roco.views.dynamicDraw;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DynamicDrawImageView extends ImageView {
    DynamicDrawer drawer;

    public DynamicDrawImageView(Context context) {
        super(context);
    }

    public DynamicDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicDrawImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setting a drawer does not invalidate the view, so the change shows on the next draw.
     */
    public final void setDrawer(DynamicDrawer d) {
        this.drawer = d;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.drawer != null) {
            this.drawer.drawOn(this, canvas);
        }
        // The drawer paints first, so the ImageView's own image is drawn over its output.
        super.onDraw(canvas);
    }
}
