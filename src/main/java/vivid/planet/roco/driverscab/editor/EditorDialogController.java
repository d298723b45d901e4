/*
 * Connects the background service to an activity's dialogs. On bind it registers itself as the
 * service's uiListener, and on disconnect it unregisters. It turns service callbacks into an
 * install prompt, a horizontal progress dialog and result toasts. The prompt's buttons call back
 * into the service, either to start the install or to go back to waiting for a connection. A
 * single progress dialog is created lazily, reused for the download and install phases, and
 * dismissed when the install succeeds or fails.
 */
package vivid.planet.roco.driverscab.editor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.widget.Toast;

import vivid.planet.roco.R;

public final class EditorDialogController implements ServiceConnection, EditorListener {
	Activity activity;
	
	public EditorDialogController(Activity activity) {
		this.activity = activity;
	}
	
	ConnectionService service;
	public final void onServiceConnected(ComponentName className, IBinder binder) {
		// The cast relies on the service returning its ServiceBinder, which only works for
		// in-process binding.
		service = ((ServiceBinder)binder).service;
		service.uiListener = this;
	}
	public final void onServiceDisconnected(ComponentName className) {
		service.uiListener = null;
	}
	
	public final void onInstallRequested() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(R.string.editor_dialog_request_install_drivercab_message);
		// Because the prompt cannot be cancelled, the user must pick a button, and each button
		// moves the service on to installing or to accepting again.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.editor_dialog_request_install_drivercab_install, new InstallConfirmClickListener(this));
		builder.setNegativeButton(R.string.editor_dialog_request_install_drivercab_cancel, new InstallCancelClickListener(this));
		builder.show();
	}
	
	/*** Installation ******************************************************************************/
	ProgressDialog progressDialog;
	public final void onReceiveProgress(int bytesReceived, int totalBytes) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(activity.getResources().getString(R.string.editor_dialog_receiving_drivercab_message));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		// totalBytes is the filesize the editor announced, so with 1536 of 4096 bytes received the
		// bar is about 37% full.
		progressDialog.setProgress(bytesReceived);
		progressDialog.setMax(totalBytes);
	}
	public final void onInstallProgress(int current, int max) {
		// A controller bound after the download has no dialog yet
		if (progressDialog == null)
			onReceiveProgress(current, max);
		// The same dialog is reused, and only its message switches from receiving to installing.
		progressDialog.setMessage(activity.getResources().getString(R.string.editor_dialog_installing_drivercab_message));
		progressDialog.setProgress(current);
		progressDialog.setMax(max);
	}
	public final void onInstallSucceeded() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Resetting the field makes the next install create a fresh dialog.
		progressDialog = null;
		Toast.makeText(activity, R.string.editor_dialog_install_drivercab_success, Toast.LENGTH_LONG).show();
		if (completeListener != null)
			completeListener.onComplete();
	}
	public final void onInstallFailed() {
		if (progressDialog != null)
			progressDialog.dismiss();
		progressDialog = null;
		Toast.makeText(activity, R.string.editor_dialog_install_drivercab_failure, Toast.LENGTH_LONG).show();
	}
	
	InstallCompleteListener completeListener;
	public final void setCompleteListener(InstallCompleteListener completeListener) {
		this.completeListener = completeListener;
	}
}
