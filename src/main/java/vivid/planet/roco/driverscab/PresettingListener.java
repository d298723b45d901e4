package vivid.planet.roco.driverscab;

import java.io.File;

/**
 * Callback, wenn im Presettings-Dialog eine Presetting-Datei ausgewählt wird
 */
public interface PresettingListener {

	public void onPresettingSelected(File file);
}
