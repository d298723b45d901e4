package vivid.planet.roco.driverscab.editor;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.net.Socket;

import com.device.name.util.DeviceNames;

public class ConnectionService extends Service {
	EditorListener uiListener;
	static int discoveryPort = 5726;
	static int replyPort = 5727;
	static int tcpPort = 5725;
	static String installRequestMarker = "requestInstallDrivercab";
	
	int fileSize;
	String deviceName = DeviceNames.getDeviceName();
	
	/*** Hintergrundprozess verwalten **************************************************************/
	static boolean debugLogging = false;
	static void logDebug(String log) {
		if(debugLogging)
			Log.e("Roco", log);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		logDebug("onStartCommand for service");
		// BroadCastListener
		if (broadcastTask == null) {
			broadcastTask = new BroadcastListenerTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				broadcastTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				broadcastTask.execute();			
		}
		
		// TCP-Connection starten
		startIncomingConnection();
		
		return START_STICKY;
	}
	
	final void startIncomingConnection() {
		if (incomingTask == null) {
			logDebug("CS: start incommingConnectionTask");
			// Warte auf Verbindung zur App, uebertrage dann Daten
			incomingTask = new IncomingConnectionTask(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				incomingTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				incomingTask.execute();
		}
	}
	
	/*** BroadcastListener *************************************************************************/
	BroadcastListenerTask broadcastTask;
	
	/*** IncommingConnectionTask *******************************************************************/
	IncomingConnectionTask incomingTask;
	
	/*** DriverscabCommunicationTask ***************************************************************/
	Socket connection;
	DriverscabCommunicationTask communicationTask;
	
	/*** InstallDrivercabTask **********************************************************************/
	InstallDrivercabTask installTask;
	
	/*** Binder und weitere Callbacks **************************************************************/
	// Diese Callbacks geben Auskunft ueber Installationen, Fortschritt, etc. an die UI
	// Der Dialog ruft Funktionen auf (Klicklisteners), die wiederum den Service beeinflussen
	// Beispiel: Nutzer bestaetigt Installation --> Installation starten
	//           Nutzer bricht Installation ab --> wieder auf Verbindung warten
	IBinder binder = new ServiceBinder(this);
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	public final void startInstall() {
		logDebug("CS: installDrivercab called");
		if (installTask == null) {
			installTask = new InstallDrivercabTask(this);
			// Installer starten
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				installTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			else
				installTask.execute();
		}
	}
	public final void restartIncomingConnection() {
		startIncomingConnection();
	}
}
