/*
 * Runnable that DescBitmapLoader posts to the view's thread; it sets the fetched bitmap as the
 * description view's thumbnail and redraws it.
 */
package vivid.planet.roco.views;

import android.graphics.Bitmap;

final class BitmapSetRunnable implements Runnable {
	final DescBitmapLoader view1;
	final Bitmap bitmap;

	BitmapSetRunnable(DescBitmapLoader paramDescBitmapLoader, Bitmap paramBitmap) {
		this.view1 = paramDescBitmapLoader;
		this.bitmap = paramBitmap;
	}

	@Override
	public final void run() {
		this.view1.view.thumbnail.setImageBitmap(bitmap);
		this.view1.view.invalidate();
	}

}
