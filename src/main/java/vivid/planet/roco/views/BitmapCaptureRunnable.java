/*
 * Asks the panel's model for a bitmap sized to the controls layout. It then posts an
 * ApplyBitmapBackgroundRunnable to the panel, which sets that bitmap as the background.
 */
package vivid.planet.roco.views;

import android.graphics.Bitmap;
import android.view.View;

import vivid.planet.roco.model.ControlPane;

final class BitmapCaptureRunnable implements Runnable {
    final ControlPaneView panel;

    BitmapCaptureRunnable(ControlPaneView panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        View controlsLayout = this.panel.controlsLayout;
        ControlPane model = this.panel.getModel();
        // Without a model nothing is loaded and the background stays unchanged.
        if (model != null) {
            Bitmap loadedBitmap = model.loadBitmap(controlsLayout.getWidth(), controlsLayout.getHeight());
            if (loadedBitmap != null && !loadedBitmap.isRecycled()) {
                this.panel.post(new ApplyBitmapBackgroundRunnable(this, loadedBitmap));
            }
        }
    }
}
