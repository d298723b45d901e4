/*
 * Worker body started by the Motorola button. It sends a turnout command carrying
 * CommandMessages.TRUE_VALUE to the address of each route in the loaded complex. It then posts
 * MotorolaModeDoneUi to the UI thread.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;

import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.protocol.CommandMessages;

final class MotorolaModeTask implements Runnable
{
	final DecoderButtonClickHandler owner;
	
	MotorolaModeTask(final DecoderButtonClickHandler ower)
	{
		owner = ower;
	}
	
	@Override
	public final void run()
	{
		Turnout[] outlet = owner.fragment.turnout.getRoutes();
		for(int i = 0; i < outlet.length; i++)
		{
			// Commands go 210 ms apart, with no pause before the first. An interrupt only shortens
			// that gap.
			if(i > 0)
			{
				try {
					Thread.sleep(210);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CommandMessages.sendTurnoutCommand(outlet[i].getAddress(), CommandMessages.TRUE_VALUE, "TurnoutFragment->onCreateView()2");
		}
		
		Activity a = owner.fragment.getActivity();
		// With the fragment detached, the selector stays disabled.
		if(a != null)
			a.runOnUiThread(new MotorolaModeDoneUi(this));
	}
}
