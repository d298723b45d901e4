/*
 * Enables the decoder selector again on the UI thread. TurnoutFragment.run posts it after a
 * qualifying TYPE_D reply.
 */
package vivid.planet.roco.fragments;

final class ResetSelectionUi implements Runnable
{
	final TurnoutFragment fragment;
	
	ResetSelectionUi(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public void run()
	{
		fragment.selector.enable();
	}
}
