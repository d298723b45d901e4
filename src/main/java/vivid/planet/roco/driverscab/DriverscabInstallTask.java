package vivid.planet.roco.driverscab;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import vivid.planet.roco.FileUtils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.cabs.CommunityCab;
import vivid.planet.roco.cabs.OfficialCab;

/**
 * Entpackt eine heruntergeladene Führerstand-ZIP-Datei
 */
public final class DriverscabInstallTask extends AsyncTask<Void, Integer, Void> {

	private InstallListener listener;
	
	OfficialCab driverscab;
	ZipFile zip;
	File zipFile; // Quelle
	File targetDir; // Ziel

	int entryCount;

	// Debug
	static boolean debugLogging = true;

	// Filter (Eintragsnamen, die nicht entpackt werden)
	public static String[] extractDirs = { "oebb-1116-railjet/lib","oebb-1116-railjet/ext" };

	@Override
	protected Void doInBackground(Void... params) {
		return extractAll();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		// Signalisieren, dass die Installation abgeschlossen ist - targetDir ist bei einem Fehler null
		if (listener != null) {
			if (targetDir != null) {
				listener.onSuccess();
			} else {
				listener.onFailure();
			}
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		if (listener != null) {
			listener.onProgress(values[0], entryCount);
		}
	}

	public final void setListener(InstallListener listener) {
		this.listener = listener;
	}

	/**
	 * Konstruktor für Community-Führerstände: zunächst in einen temp-Ordner entpacken
	 * 
	 * @param archive Das heruntergeladene ZIP
	 */
	public DriverscabInstallTask(File archive) {
		File target = new File(GlobalData.getInstance().getCommunityCabDir().getAbsolutePath() + File.separator + "temp");
		
		setPaths(archive, target);
	}

	/**
	 * Konstruktor für den offiziellen Fall
	 */
	public DriverscabInstallTask(File archive, OfficialCab driverscab) {
		this.driverscab = driverscab;
		
		File target = new File(GlobalData.getInstance().getDriversCabDir().getAbsolutePath() + File.separator + driverscab.name);
		
		setPaths(archive, target);
	}
	
	private void setPaths(File zip, File target) {
		zipFile = zip;
		targetDir = target;

		if (!targetDir.exists()) {
			targetDir.mkdirs();
		}
	}

	/**
	 * ZIP-Datei öffnen und entpacken
	 * 
	 * @return void
	 */
	private Void extractAll() {
		try {
			zip = new ZipFile(zipFile);

			/*
			 * Anzahl der Einträge. Wird benötigt, um den Fortschritt anzeigen zu können
			 */
			entryCount = zip.size();
			Enumeration<? extends ZipEntry> entries = zip.entries();

			/*
			 * Listener benachrichtigen, 1. 0% 
			 */
			publishProgress(0);
			
			/*
			 * Zähler für Loop, der den aktuellen Eintrag darstellt
			 */
			int current = 0;
			
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				
				/*
				 * Listener aktualisieren
				 */
				publishProgress(++current);

				/*
				 * Nur Entpacken, wenn der Eintrag kein Verzeichnis ist und keinem der Filter-Namen entspricht
				 */

				boolean doFilter = false;

				for (String filter : extractDirs) {
					if (entry.getName().equals(filter) || entry.getName().startsWith(filter + "/")) {
						doFilter = true;
						break;
					}
				}

				if (!entry.isDirectory() && !doFilter) {
					extractEntry(zip, entry);
				}
			}

			zip.close();
			log("InstallTask: finished unzip");

			if (driverscab != null) {
				driverscab.setPath(targetDir.getAbsolutePath());
				
				GlobalData.getInstance().saveCategory(driverscab);
			} else {
				CommunityCab community = new CommunityCab(targetDir);
				if (community.name == null) {
					throw new IOException("community cab without uid");
				}
				
				File realTarget = new File(targetDir.getParentFile().getAbsolutePath() + File.separator + community.name);
				
				if (realTarget.exists()) {
					log("InstallTask: alte Führerstand-Daten werden gelöscht");
					FileUtils.deleteRecursively(realTarget);
				}
				
				/*
				 * Ordner temp in den endgültigen Namen umbenennen
				 */
				if (!targetDir.renameTo(realTarget)) {
					log("InstallTask: temp-ordner konnte nicht umbenannt werden");
					FileUtils.deleteRecursively(targetDir);
					targetDir = null;
				} else {
					community.setPath(realTarget.getAbsolutePath());
					
					GlobalData.getInstance().saveCategory(community);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
			targetDir = null;
		} catch (IOException e) {
			e.printStackTrace();
			targetDir = null;
		}

		if (zip != null) {
			try {
				zip.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// Temporäre ZIP-Datei am Ende löschen
		zipFile.delete();

		return null;
	}

	/**
	 * Extrahiert einen Eintrag im ZIP-Archiv in den Zielordner
	 * 
	 * @param zip
	 *            Die ZIP-Datei selbst
	 * @param entry
	 *            Der zu extrahierende Eintrag
	 * @throws IOException
	 */
	private void extractEntry(ZipFile zip, ZipEntry entry) throws IOException {
		String name = entry.getName();
		String targetPath = targetDir.getAbsolutePath() + File.separator + name;
		File targetFile = new File(targetPath);

		// Einträge, die aus dem Zielordner herausführen (z.B. über ".."), überspringen
		if (!targetFile.getCanonicalPath().startsWith(targetDir.getCanonicalPath() + File.separator)) {
			return;
		}

		// Eltern-Verzeichnis anlegen, ansonsten ist dort keine Schreibposition
		targetFile.getParentFile().mkdirs();

		InputStream is = zip.getInputStream(entry);
		try {
			FileOutputStream fos = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[1024];
				int count = -1;

				while ((count = is.read(buffer)) >= 0) {
					fos.write(buffer, 0, count);
				}

				fos.flush();
			} finally {
				fos.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Ruft Log für Level Error auf, wenn Debug-Flag true
	 * 
	 * @param message
	 */
	private static void log(String message) {
		if (debugLogging) {
			Log.e("DriverscabApp", message);
		}
	}
}
