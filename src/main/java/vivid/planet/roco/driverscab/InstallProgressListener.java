/*
 * Shows install progress in the dialog that DownloadProgressListener opened after the download,
 * and closes it when the install succeeds or fails.
 */
package vivid.planet.roco.driverscab;

import android.app.ProgressDialog;

final class InstallProgressListener implements InstallListener {

	final DriverscabListFragment fragment;

	final ProgressDialog dialog;

	InstallProgressListener(DriverscabListFragment fragment,
			ProgressDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onProgress(int progress, int max) {
		dialog.setMax(max);
		dialog.setProgress(progress);
	}

	@Override
	public void onSuccess() {
		dialog.dismiss();
	}

	@Override
	public void onFailure() {
		dialog.dismiss();
	}

}
