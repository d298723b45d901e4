package vivid.planet.roco.driverscab;

/**
 * Interface für das Callback, falls der Benutzer im Konfigurator ein Item löschen will
 */
public interface DeleteListener {

	/**
	 * Wird aufgerufen, wenn der Benutzer ein Item löschen will
	 * 
	 * @param item
	 *            Das zu löschende Item
	 */
	public void onDelete(DriverscabRecord item);
}
