/*
 * Applies a bitmap that BitmapCaptureRunnable loaded and posted back to the panel as the
 * background of the control pane's controls layout. It reaches the layout through the parent
 * runnable's panel.
 */
package vivid.planet.roco.views;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.RelativeLayout;

import vivid.planet.roco.R;

final class ApplyBitmapBackgroundRunnable implements Runnable {
    final Bitmap bitmap;
    final BitmapCaptureRunnable parent;

    ApplyBitmapBackgroundRunnable(BitmapCaptureRunnable parent, Bitmap bitmap) {
        this.parent = parent;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // A recycled bitmap can't be drawn, so it is skipped and the old background stays.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            RelativeLayout controls = (RelativeLayout) this.parent.panel.findViewById(R.id.c_view_controlpane_controls);
            controls.setBackgroundDrawable(new BitmapDrawable(this.bitmap));
            controls.setDrawingCacheEnabled(false);
        }
    }
}
