package vivid.planet.roco.fragments;

import vivid.planet.roco.ConnectionListener;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.protocol.CommandMessages;

/**
 * Acts once, on the first connect or disconnect event. It may request the mode, waits 250 ms, then
 * calls every route for its mode.
 */
final class ResumeCallback implements ConnectionListener
{
	final ResumeRunnable outer;
	boolean done;
	
	ResumeCallback(final ResumeRunnable owner)
	{
		outer = owner;
		done = false;
	}
	
	@Override
	public void onDisconnected()
	{
		// remove this listener once it has been called
		RocoCentral central = RocoCentral.getInstance(false);
		if(central != null)
			central.removeConnectionListener(this);
		
		// just in case this Listener is registered multiple times, make sure we only run this once
		if(done == false)
		{
			// On disconnect, the mode request is sent only while the selector is inactive.
			if(outer.fragment.selector.isActive() == false)
			{
				CommandMessages.sendFirmwareRequest("TurnoutFragment->onResume()1");
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			outer.fragment.callForTurnoutMode();
			
			done = true;
		}
	}

	@Override
	public void onConnected()
	{
		// remove this listener once it has been called
		RocoCentral central = RocoCentral.getInstance(false);
		if(central != null)
			central.removeConnectionListener(this);
		
		// just in case this Listener is registered multiple times, make sure we only run this once
		if(done == false)
		{
			CommandMessages.sendFirmwareRequest("TurnoutFragment->onResume()2");
			
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			outer.fragment.callForTurnoutMode();
			
			done = true;
		}
	}
}
