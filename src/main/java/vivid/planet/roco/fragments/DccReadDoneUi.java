/*
 * Runs on the UI thread after DccReadTask has sent its commands. It enables the decoder selector
 * again and marks the DCC button selected.
 */
package vivid.planet.roco.fragments;

final class DccReadDoneUi implements Runnable
{
	final DccReadTask owner;
	
	DccReadDoneUi(final DccReadTask ower)
	{
		owner = ower;
	}
	
	@Override
	public final void run()
	{
		owner.owner.fragment.selector.enable();
		owner.owner.fragment.selector.select(owner.owner.fragment.dccButton);
	}
}
