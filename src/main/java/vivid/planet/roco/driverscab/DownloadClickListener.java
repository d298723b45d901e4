/*
 * Handles a tap on a listed cab's download control. It hides that control, builds a download
 * progress dialog and a second install progress dialog, and starts a DriverscabDownloadTask for
 * the cab. The task reports through DownloadProgressListener, which swaps the download dialog for
 * the install dialog when the download succeeds. It also reports through InstallProgressListener,
 * which closes the install dialog when the install ends.
 */
package vivid.planet.roco.driverscab;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.cabs.OfficialCab;
import vivid.planet.roco.views.DriverscabDescView;

final class DownloadClickListener implements View.OnClickListener {
	final ShowDriverscabListRunnable parent;
	
	final DriverscabDescView view;

	DownloadClickListener(ShowDriverscabListRunnable parent, DriverscabDescView view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// Hidden at once so the control is not offered again while the download runs.
		view.setLoadVisibility(View.GONE);
		
		final DriverscabListFragment fragment = parent.parentTask.fragment;
		// The cast holds because the list attaches this listener only to views built for an
		// OfficialCab.
		final OfficialCab driverscab = (OfficialCab)view.getItem();
		
		final ProgressDialog downloadDialog = new ProgressDialog(
				fragment.getContext());
		downloadDialog.setIndeterminate(false);
		downloadDialog
				.setMessage(String
						.format(fragment.getResources()
								.getString(
										R.string.driverscab_list_dialog_download_driverscab_message),
										driverscab.getFullName()));
		downloadDialog
				.setTitle(R.string.driverscab_list_dialog_download_driverscab_title);
		downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		downloadDialog.setCanceledOnTouchOutside(false);
		// Neither dialog can be cancelled by the user, so only the listeners' dismiss calls close
		// them.
		downloadDialog.setCancelable(false);
		downloadDialog.show();

		// Created now but shown only by DownloadProgressListener after a successful download.
		final ProgressDialog installDialog = new ProgressDialog(
				fragment.getContext());
		installDialog.setIndeterminate(false);
		installDialog
				.setMessage(String
						.format(fragment.getResources()
								.getString(
										R.string.driverscab_list_dialog_install_driverscab_message),
								driverscab.getFullName()));
		installDialog
				.setTitle(R.string.driverscab_list_dialog_install_driverscab_title);
		installDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		installDialog.setCanceledOnTouchOutside(false);
		installDialog.setCancelable(false);
		
		
		DriverscabDownloadTask task = new DriverscabDownloadTask(
				driverscab);
		task.listener = new DownloadProgressListener(fragment,
				downloadDialog, installDialog);
		task.installlistener = new InstallProgressListener(fragment,
				installDialog);
		// From Honeycomb on, execute() runs tasks one at a time on a single thread, so the thread
		// pool is requested to let this download run alongside other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			task.execute();
		}
	}
}
