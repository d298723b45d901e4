package vivid.planet.roco.views;

import android.graphics.Bitmap;

/**
 * fetches the item's bitmap and posts it to the view
 * 
 */
final class DescBitmapLoader implements Runnable {
	final DriverscabDescView view;

	DescBitmapLoader(DriverscabDescView paramDriverscabDescView) {
		this.view = paramDriverscabDescView;
	}

	@Override
	public final void run() {

		// The bitmap is fetched on the thread that runs this. The view is updated only from the
		// posted runnable.
		Bitmap bitmap = this.view.item.getThumbnail();
		
        view.post(new BitmapSetRunnable(this, bitmap));
	}
}
