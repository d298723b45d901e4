/*
 * Forwards cab install progress and the install result to the UI listener when one is bound. After
 * either success or failure it restarts TCP acceptance, so the service waits for the next editor
 * connection.
 */
package vivid.planet.roco.driverscab.editor;

import vivid.planet.roco.driverscab.InstallListener;

final class ServiceInstallListener implements InstallListener {
	final ConnectionService service;
	ServiceInstallListener(ConnectionService service) {
		this.service = service;
	}
	public final void onProgress(int current, int max) {
		if (service.uiListener != null)
			service.uiListener.onInstallProgress(current, max);
	}
	public final void onSuccess() {
		ConnectionService.logDebug( "InstallTask: Führerstand gespeichert");
		if (service.uiListener != null)
			service.uiListener.onInstallSucceeded();
		service.startIncomingConnection();
	}
	public final void onFailure() {
		ConnectionService.logDebug("InstallTask: Installation wurde abgebrochen");
		if (service.uiListener != null)
			service.uiListener.onInstallFailed();
		service.startIncomingConnection();
	}
}
