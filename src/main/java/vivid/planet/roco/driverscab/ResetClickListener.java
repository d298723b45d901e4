package vivid.planet.roco.driverscab;

import android.view.View;

import java.io.File;

/**
 * Drops the personal panorama and puts the cab's own panorama.jpg back.
 */
final class ResetClickListener implements View.OnClickListener {
	final ImageSelectDialogFragment fragment;

	ResetClickListener(ImageSelectDialogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.activity != null && fragment.activity.driverscabFragment != null) {
			DriverscabFragment cab = fragment.activity.driverscabFragment;
			if (cab.cachedPage != null) {
				// The directory ends with a separator, as in onActivityResult.
				File personal = new File(cab.cachedPage.getPanoramaDirectory() + "personalPanorama.png");
				if (personal.exists()) {
					personal.delete();
				}
				// Mode 1 makes onClose put panorama.jpg back after each page load.
				cab.panoramaMode = 1;
				cab.setPanoramaImage("panorama.jpg");
			}
		}
		fragment.dismiss();
	}
}
