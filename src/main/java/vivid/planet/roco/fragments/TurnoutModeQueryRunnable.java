package vivid.planet.roco.fragments;

/**
 * Asks for the mode of each of the fragment's routes on its own thread, since the requests are
 * 250 ms apart.
 */
final class TurnoutModeQueryRunnable implements Runnable
{
	final TurnoutFragment fragment;
	
	TurnoutModeQueryRunnable(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public final void run()
	{
		fragment.callForTurnoutMode();
	}
}
