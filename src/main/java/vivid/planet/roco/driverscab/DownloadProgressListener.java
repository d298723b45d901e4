/*
 * Mirrors download progress in a horizontal progress dialog. On success it closes that dialog and
 * shows the install dialog; on failure it closes only the download dialog, so the install dialog
 * never appears.
 */
package vivid.planet.roco.driverscab;

import android.app.ProgressDialog;

final class DownloadProgressListener implements DownloadListener {

	final DriverscabListFragment fragment;

	final ProgressDialog dialog;

	final ProgressDialog installDialog;

	DownloadProgressListener(DriverscabListFragment fragment,
			ProgressDialog dialog, ProgressDialog installDialog) {
		this.fragment = fragment;
		this.dialog = dialog;
		this.installDialog = installDialog;
	}

	@Override
	public void onProgress(int progress, int max) {
		dialog.setMax(max);
		dialog.setProgress(progress);
	}

	@Override
	public void onDownloadSucceeded() {
		dialog.dismiss();
		installDialog.show();
	}

	@Override
	public void onDownloadFailed() {
		dialog.dismiss();
	}

}
