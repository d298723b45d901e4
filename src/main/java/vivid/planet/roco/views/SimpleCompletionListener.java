package vivid.planet.roco.views;

/** Interface for Listeners that are told when an update has completed. */
public interface SimpleCompletionListener
{
	/**
	 * Called once the update has finished.
	 */
	public void onComplete();
}
