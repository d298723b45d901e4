package vivid.planet.roco.driverscab;

import vivid.planet.roco.cabs.CabItem;

/**
 * Callback-Interface, das vom Driverscab-Auswahldialog aufgerufen wird
 */
public interface SelectListener {
	/**
	 * Driverscab wurde ausgewählt
	 * 
	 * @param driverscab Der ausgewählte Driverscab oder null für keinen
	 */
	public void onSelect(CabItem driverscab);
}
