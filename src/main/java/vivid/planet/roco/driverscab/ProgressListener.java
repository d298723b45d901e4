package vivid.planet.roco.driverscab;

/**
 * Interface für die Fortschrittsänderungen in einem Task
 */
public interface ProgressListener {

	/**
	 * Wird aufgerufen, wenn der Fortschritt angezeigt werden soll
	 * 
	 * @param current
	 *            Der momentane Zählerstand
	 * @param total
	 *            Der Zielzählerstand
	 */
	public void onProgress(int current, int total);
}
