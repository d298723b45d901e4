/*
 * Callbacks through which the service reports install requests, progress and results to the UI.
 */
package vivid.planet.roco.driverscab.editor;

public interface EditorListener {
	void onInstallRequested();
	void onReceiveProgress(int bytesReceived, int totalBytes);
	void onInstallProgress(int current, int max);
	void onInstallSucceeded();
	void onInstallFailed();
}
