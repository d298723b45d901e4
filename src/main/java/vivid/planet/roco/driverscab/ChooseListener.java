package vivid.planet.roco.driverscab;

import vivid.planet.roco.cabs.CabItem;

/**
 * Interface für Callback, wenn ein Driverscab ausgewählt wurde
 */
public interface ChooseListener {

	/**
	 * Wird aufgerufen, wenn ein Driverscab ausgewählt wurde
	 * 
	 * @param driverscab Der ausgewählte Driverscab
	 */
	public void onChoose(CabItem driverscab);
}
