package vivid.planet.roco.fragments;

/**
 * This callback is passed into a {@link TrainFragment} to give feedback about editing.
 */
public interface TrainCallback
{
	/**
	 * Editing has been finished.
	 */
	void onDone();
}
