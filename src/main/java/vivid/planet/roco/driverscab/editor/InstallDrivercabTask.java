/*
 * Carries out an install requested by the editor. It removes existing community cabs, sends
 * "install" over the editor connection and copies the incoming data into the temporary cab file
 * while publishing the running byte count. It then closes the connection and starts a
 * DriverscabInstallTask on the file. Download progress reaches the UI through onProgressUpdate,
 * with service.fileSize as the maximum. Install progress and the result travel through
 * ServiceInstallListener instead. Only an I/O error in this task sets installFailed, which makes
 * onPostExecute report the failure and restart acceptance.
 */
package vivid.planet.roco.driverscab.editor;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import vivid.planet.roco.FileUtils;
import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.cabs.CommunityCab;
import vivid.planet.roco.driverscab.DriverscabInstallTask;
import vivid.planet.roco.model.GlobalData;

public final class InstallDrivercabTask extends AsyncTask<Object, Integer, Object> {
	final ConnectionService service;
	public InstallDrivercabTask(ConnectionService service) {
		this.service = service;
	}
	
	boolean installFailed = false;
	@Override
	protected Object doInBackground(Object... params) {
		// Versuche, Daten herunterzuladen/zu installieren (solange Inputstream nicht leer hereinkommt
		return performInstall();
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute((Void)result);
		if (installFailed && service.uiListener != null)
			service.uiListener.onInstallFailed();
		// Nach einem Fehler wieder auf den Editor warten
		if (installFailed)
			service.startIncomingConnection();
	}
	@Override
	protected void onProgressUpdate(Integer[] values) {
		super.onProgressUpdate(values);
		// values[0] is the running total, so chunks of 1024 and 512 bytes are shown as 1536 out of
		// fileSize.
		if (service.uiListener != null)
			service.uiListener.onReceiveProgress(values[0], service.fileSize);
	}
	
	// Download-Fortschritt fuer den DownloadProgressListener veroeffentlichen
	void publishDownloadProgress(int bytesReceived) {
		publishProgress(bytesReceived);
	}
	
	private Void performInstall() {
		// Vorhandene Community-Fuehrerstaende loeschen
		for (CabItem cab: (ArrayList<CabItem>) GlobalData.getInstance().getCategories()) {
			if (cab instanceof CommunityCab) {
				GlobalData.getInstance().deleteCategory(cab);
				ConnectionService.logDebug("Vorhandener Führerstand gelöscht: "+cab.name);	
			}
		}
		
		try {
			BufferedOutputStream outputToApp = new BufferedOutputStream(service.connection.getOutputStream());
			// The CRLF-terminated "install" line tells the editor to send the file over the same
			// socket.
			String response = "install\r\n";
			outputToApp.write(response.getBytes(), 0, response.getBytes().length);
			outputToApp.flush();
			ConnectionService.logDebug("InstallDrivercabTask: install sent");
			
			File cabFile = new File(GlobalData.getInstance().getTempCabPath());
			FileOutputStream fos = new FileOutputStream(cabFile);
			ConnectionService.logDebug("InstallDrivercabTask: downloading");
			BufferedInputStream cabInputStream = new BufferedInputStream(service.connection.getInputStream());
			// Each copied chunk goes to DownloadProgressListener, which adds it to the total
			// passed to publishDownloadProgress.
			FileUtils.copyStream(cabInputStream, fos, new DownloadProgressListener(this));
			fos.close();
			service.connection.close();
			ConnectionService.logDebug("InstallDrivercabTask: finished downloading");
			
			// The install runs as its own task, and this task returns right after starting it.
			// installFailed therefore stays false, and ServiceInstallListener reports the outcome
			// and restarts acceptance.
			DriverscabInstallTask installTask = new DriverscabInstallTask(cabFile);
			installTask.setListener(new ServiceInstallListener(service));
			ConnectionService.logDebug("InstallDrivercabTask: installing");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				installTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				installTask.execute();
		} catch (IOException e) {
			e.printStackTrace();
			installFailed = true;
		}
		// Clearing the field lets a later confirm create a new install task, because startInstall
		// only creates one when this is null.
		service.installTask = null;
		return null;
	}
}
