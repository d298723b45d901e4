/*
 * Reads text from the editor connection stored on the service and parses each chunk into key:value
 * pairs. Reading stops when an install request arrives, the stream ends or an I/O error occurs. A
 * filesize value is saved on the service so download progress can be shown later. An install
 * request is passed to the UI thread through publishProgress, where the bound listener shows the
 * prompt. If no prompt was shown, onPostExecute closes the connection and restarts the accept
 * task, so the service waits for an editor again.
 */
package vivid.planet.roco.driverscab.editor;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class DriverscabCommunicationTask extends AsyncTask<Object, String, Object> {
	final ConnectionService service;
	public DriverscabCommunicationTask(ConnectionService service) {
		this.service = service;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		// Auf Installationsanfrage des Editors warten
		return waitForInstallRequest();
	}
	// Gesetzt, wenn der Dialog die Anfrage uebernommen hat
	boolean requestShown = false;
	@Override
	protected void onProgressUpdate(String[] values) {
		super.onProgressUpdate(values);
		// The request counts as shown only when a UI listener is bound; otherwise onPostExecute
		// treats the connection as unhandled.
		if (service.uiListener != null && values[0].equals(ConnectionService.installRequestMarker)) {
			service.uiListener.onInstallRequested();
			requestShown = true;
		}
	}
	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Ohne Dialog (keine UI gebunden, Editor weg): Verbindung schliessen und wieder warten
		if (!requestShown) {
			try {
				service.connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This restarts acceptance only if incomingTask is null, since startIncomingConnection
			// does nothing otherwise.
			service.startIncomingConnection();
		}
	}
	
	private Void waitForInstallRequest() {
		BufferedReader reader;
		try {
			reader = new BufferedReader(new InputStreamReader(service.connection.getInputStream()));
			while (true) {
				if (isCancelled())
					break;
				char[] receivedChars = new char[1024];
				// A single read returns whatever has arrived, up to 1024 chars, so parsing works
				// on chunks rather than on whole messages.
				int charsRead = reader.read(receivedChars, 0, receivedChars.length);
				// Verbindung vom Editor geschlossen
				if (charsRead < 0)
					break;
				String request = new String(receivedChars, 0, charsRead);
				
				ConnectionService.logDebug("DriverscabEditorCommuncationTask: received " + request);
				
				// String in HashMap umwandeln, z.B. command1:value1;command2:value2
				Map<String, String> requestMap = new HashMap<String, String>();
				String[] rows = request.split(";");
				for (String row : rows) {
					// Example: "filesize:2048;install_driver_cab_request:1" yields filesize=2048
					// and install_driver_cab_request=1; a row without a colon is skipped, and for
					// "a:b:c" only "b" is kept.
					String[] keyAndValue = row.split(":");
					if (keyAndValue.length < 2)
						continue;
					requestMap.put(keyAndValue[0], keyAndValue[1]);
				}
				// Dateigroesse merken
				if (requestMap.containsKey("filesize")) {
					try {
						// An invalid number is only logged, and any earlier fileSize is kept.
						service.fileSize = Integer.valueOf(requestMap.get("filesize").trim());
					}
					catch (NumberFormatException ex) {
						ConnectionService.logDebug("DriverscabEditorCommuncationTask: invalid filesize " + requestMap.get("filesize"));
					}
				}
				
				// Nutzer um Erlaubnis, Installation zu machen, fragen
				if (requestMap.containsKey("install_driver_cab_request") && requestMap.get("install_driver_cab_request").equals("1")) {
					ConnectionService.logDebug("DriverscabEditorCommuncationTask: install_driver_cab_request received");
					publishProgress(ConnectionService.installRequestMarker);
					// Stopping here leaves the socket open, so InstallDrivercabTask can send
					// "install" and read the file over it.
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Clearing the field lets IncomingConnectionTask hand a later connection to a new
		// communication task.
		service.communicationTask = null;
		return null;
	}
}
