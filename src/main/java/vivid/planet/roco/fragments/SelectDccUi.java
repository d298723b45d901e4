/*
 * Marks the DCC button selected on the UI thread after a NONE_VALUE turnout reply. It does not
 * enable the selector.
 */
package vivid.planet.roco.fragments;

final class SelectDccUi implements Runnable
{
	final TurnoutFragment fragment;
	
	SelectDccUi(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public void run()
	{
		fragment.selector.select(fragment.dccButton);
	}
}
