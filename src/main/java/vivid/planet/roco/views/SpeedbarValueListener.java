package vivid.planet.roco.views;

/** Interface for value change listeners of the speedbar. */
public interface SpeedbarValueListener
{
	/** Method implemented by listeners to get informed about the currently set
	 * absolute Speedbar speed.
	 */
	public void onValueChanged(int speed, boolean upToDate);
}
