package vivid.planet.roco.views;

import android.view.View;

/** Stores the shown turnout state into the route on click. */
final class TurnoutRouteRefreshClickListener implements View.OnClickListener
{
	final TurnoutRouteListItemView view;
	
	TurnoutRouteRefreshClickListener(TurnoutRouteListItemView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		// Runs after the image has cycled to the next state.
		TurnoutRouteListItemView.updateRoute(view);
	}
}
