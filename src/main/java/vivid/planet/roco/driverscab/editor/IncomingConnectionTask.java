/*
 * Accepts one editor TCP connection per run and hands it to the service. It then starts a
 * communication task for that connection, closes the server socket and clears the service's
 * incomingTask field so another run can start.
 */
package vivid.planet.roco.driverscab.editor;

import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public final class IncomingConnectionTask extends AsyncTask<Object, Object, Object> {
	final ConnectionService service;
	ServerSocket serverSocket;
	public IncomingConnectionTask(ConnectionService service) {
		this.service = service;
	}
	
	@Override
	protected Object doInBackground(Object... dummy) {
		return acceptConnection();
	}
	
	private Void acceptConnection() {
		Socket connection;
		try {
			// Oeffne ServerSocket, warte auf Verbindung
			serverSocket = new ServerSocket(ConnectionService.tcpPort);
			ConnectionService.logDebug("IncommingConnectionTask: warte auf TCP-Verbindung");
			// accept blocks until an editor connects, and each run accepts only this one
			// connection.
			connection = serverSocket.accept();
			ConnectionService.logDebug("IncommingConnectionTask: Editor connected to app");
			
			// The socket is handed over only when no communication task is currently active.
			if (service.communicationTask == null) {
				service.connection = connection;
				// Starte Kommunikation-Task, wenn noch keine Verbindung besteht
				service.communicationTask = new DriverscabCommunicationTask(service);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					service.communicationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				else
					service.communicationTask.execute();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		try {
			// After this close, further connection attempts are refused until the service starts a
			// new accept task.
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ConnectionService.logDebug("IncommingConnectionTask: unset variable");
		service.incomingTask = null;
		return null;
	}
}
