/*
 * Marks the Motorola button selected on the UI thread after a TRUE_VALUE turnout reply. It does
 * not enable the selector.
 */
package vivid.planet.roco.fragments;

final class SelectMotorolaUi implements Runnable
{
	final TurnoutFragment fragment;
	
	SelectMotorolaUi(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public void run()
	{
		fragment.selector.select(fragment.motorolaButton);
	}
}
