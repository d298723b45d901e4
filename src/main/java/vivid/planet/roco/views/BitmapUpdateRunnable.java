/*
 * Runnable that sets a bitmap as a DriverscabDescView's thumbnail and invalidates the view; it
 * touches views, so it must run on the UI thread.
 */
package vivid.planet.roco.views;

import android.graphics.Bitmap;

final class BitmapUpdateRunnable implements Runnable {
	final DriverscabDescView view;
	final Bitmap bitmap;

	BitmapUpdateRunnable(DriverscabDescView paramDriverscabDescView, Bitmap paramBitmap) {
		this.view = paramDriverscabDescView;
		this.bitmap = paramBitmap;
	}

	@Override
	public final void run() {
		this.view.thumbnail.setImageBitmap(bitmap);
		this.view.invalidate();
	}
}
