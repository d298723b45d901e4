/*
 * Runs on the UI thread after MotorolaModeTask has sent its commands. It enables the selector
 * again and marks the Motorola button selected.
 */
package vivid.planet.roco.fragments;

final class MotorolaModeDoneUi implements Runnable
{
	final MotorolaModeTask owner;
	
	MotorolaModeDoneUi(final MotorolaModeTask ower)
	{
		owner = ower;
	}
	
	@Override
	public final void run()
	{
		owner.owner.fragment.selector.enable();
		owner.owner.fragment.selector.select(owner.owner.fragment.motorolaButton);
	}
}
