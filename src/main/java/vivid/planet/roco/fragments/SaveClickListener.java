/*
 * Set on every 1/0 button group. Any click there calls saveTurnouts, so each change of a route
 * value is stored at once.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SaveClickListener implements View.OnClickListener
{
	final TurnoutFragment fragment;
	
	SaveClickListener(final TurnoutFragment owner)
	{
		fragment = owner;
	}
	
	@Override
	public void onClick(final View view)
	{
		fragment.saveTurnouts();
	}
}
