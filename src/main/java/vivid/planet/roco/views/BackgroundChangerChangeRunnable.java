package vivid.planet.roco.views;

/** Calls the functions update method with the two tab key. */
final class BackgroundChangerChangeRunnable implements Runnable
{
	/** Parent listener to enable calling its owner to update functions */
	final BackgroundChangerClickListener2 listener;
	
	/** Default constructor that just copies the given parent listener to its
	 * own field.
	 */
	BackgroundChangerChangeRunnable(BackgroundChangerClickListener2 owner)
	{
		listener = owner;
	}
	
	@Override
	public final void run()
	{
		// Runs on the thread started by BackgroundChangerClickListener2.
		listener.view.updateFunctions(BackgroundChangerView.tabTwoKey);
	}
}
