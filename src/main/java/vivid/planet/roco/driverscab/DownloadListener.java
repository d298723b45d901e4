package vivid.planet.roco.driverscab;

/**
 * Listener, wenn Download fertig bzw. fehlgeschlagen ist
 */
public interface DownloadListener {

	public void onDownloadSucceeded();
	public void onProgress(int current, int total);
	public void onDownloadFailed();

}
