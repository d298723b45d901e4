/*
 * Runs on the thread that onResume starts. It registers the fragment as a RocoCentral observer and
 * adds a fresh ResumeCallback as connection listener.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.RocoCentral;

final class ResumeRunnable implements Runnable
{
	final TurnoutFragment fragment;
	
	ResumeRunnable(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public final void run()
	{
		RocoCentral central = RocoCentral.getInstance(true);
		central.addObserver(fragment);
		central.addConnectionListener(new ResumeCallback(this));
	}
}
