/*
 * Downloads one official cab archive to the temporary cab path on a background thread and reports
 * byte progress. Then, on the UI thread, it either reports failure or reports success and starts a
 * DriverscabInstallTask on the same file. Success is judged only by whether the target file exists
 * afterwards, so download deletes the file after an IOException or after a short body of known
 * size.
 */
package vivid.planet.roco.driverscab;

import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.OfficialCab;

/**
 * Download-Task lädt einen Führerstand herunter und startet anschließend die Installation
 */
public final class DriverscabDownloadTask extends AsyncTask<Void, Integer, Void> {
	DownloadListener listener;
	InstallListener installlistener;

	/**
	 * Holds the size the server announces, or -1 when it sends none, and onProgressUpdate passes
	 * it on as the total.
	 */
	int contentLength = 0;

	OfficialCab driverscab;
	File targetFile;

	@Override
	protected Void doInBackground(Void... params) {

		return download();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (!targetFile.exists()) {
			if (listener != null) {
				listener.onDownloadFailed();
			}
		} else {

			/*
			 * Nachricht, dass die Datei fertig heruntergeladen wurde
			 */
			if (listener != null) {
				listener.onDownloadSucceeded();
			}

			/*
			 * Install-Task initialisieren
			 */
			DriverscabInstallTask unzipPlantask = new DriverscabInstallTask(targetFile, driverscab);
			unzipPlantask.setListener(installlistener);

			// From Honeycomb on, execute runs tasks one after another, so the install task is put
			// on the thread pool to avoid waiting behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				unzipPlantask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else {
				unzipPlantask.execute(new Void[] {});
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);

		if (listener != null) {
			listener.onProgress(values[0], contentLength);
		}
	}

	public DriverscabDownloadTask(OfficialCab driverscab) {
		this.driverscab = driverscab;

		targetFile = new File(GlobalData.getInstance().getTempCabPath());
	}

	/**
	 * Lädt Datei vom Server herunter
	 * 
	 * @return void
	 */
	private Void download() {
		InputStream ins = null;
		FileOutputStream fOut = null;
		try {
			URL url = new URL("http://downloads.example/cabs" + File.separator + driverscab.getUrl());

			URLConnection connector = url.openConnection();
			contentLength = connector.getContentLength();

			/*
			 * Listener aktualisieren
			 */
			publishProgress(0);

			ins = connector.getInputStream();
			BufferedInputStream inStrm = new BufferedInputStream(ins);

			byte[] buffer = new byte[1024];
			int length = 0;
			int loaded = 0;

			/*
			 * Stream schreiben
			 */

			fOut = new FileOutputStream(targetFile);

			while ((length = inStrm.read(buffer)) != -1) {
				// A cancel stops reading, but the part written so far still goes through the size
				// check below.
				if (isCancelled()) {
					break;
				}

				loaded += length;
				fOut.write(buffer, 0, length);

				publishProgress(loaded);
			}

			fOut.flush();
			fOut.close();

			// A short body is discarded only when the size is known: with 5000 bytes announced and
			// 3072 received the file is deleted, while with -1 announced any length is kept.
			if (contentLength > 0 && loaded < contentLength && targetFile.exists()) {
				targetFile.delete();
			}

		} catch (IOException e) {
			e.printStackTrace();
			closeQuietly(fOut);
			if (targetFile.exists()) {
				targetFile.delete();
			}
		} finally {
			closeQuietly(fOut);
			closeQuietly(ins);
		}

		return null;
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
