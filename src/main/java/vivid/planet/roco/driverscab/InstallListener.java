package vivid.planet.roco.driverscab;

/**
 * Schnittstelle für den Führerstand-Listener, der von Task-Methoden aufgerufen wird
 */
public interface InstallListener {
	
	/**
	 * Gibt per Publish-Progress den momentanen Fortschritt an
	 * 
	 * @param current Der momentane Fortschritt
	 * @param total Der gesamte Fortschritt
	 */
	void onProgress(int current, int total);
	
	/**
	 * Wird aufgerufen, wenn die Installation abgeschlossen ist
	 */
	void onSuccess();
	
	/**
	 * Wird aufgerufen, wenn die Installation fehlgeschlagen ist
	 */
	void onFailure();
}
