package vivid.planet.roco.driverscab;

/**
* Zielaktion für den Konfigurator
*/
public interface ActionListener {
	/**
	 * Wird aufgerufen, wenn die Aktion ausgelöst wird
	 */
	public void onAction();
}
