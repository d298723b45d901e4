/*
 * Click handler shared by the two decoder protocol buttons. Each button starts its own worker
 * thread, DccReadTask or MotorolaModeTask, which sends one command per route.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.R;

final class DecoderButtonClickHandler implements View.OnClickListener
{
	final TurnoutFragment fragment;
	
	DecoderButtonClickHandler(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public final void onClick(View v)
	{
		if(v.getId() == R.id.c_form_turnout_Button_decoder_dcc)
		{
			// Clicks are ignored while no complex is loaded or the selector is inactive. Disabling
			// the selector before the thread starts keeps it off until that task's done Runnable
			// enables it again.
			if(fragment.turnout != null && fragment.selector.isActive() == true)
			{
				fragment.selector.disable();
				Thread thread = new Thread(new DccReadTask(this), "TurnoutFragmentRequestDecoderValueThread");
				thread.start();
			}
		}
		else if(v.getId() == R.id.c_form_turnout_Button_decoder_motorola)
		{
			if(fragment.turnout != null && fragment.selector.isActive() == true)
			{
				fragment.selector.disable();
				Thread setMode = new Thread(new MotorolaModeTask(this), "TurnoutFragmentSetTurnoutModeThread");
				setMode.start();
			}
		}
	}
}
