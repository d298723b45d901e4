package vivid.planet.roco.views;

import android.view.View;

/** Updates the action name of the view on click. */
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
		// Recomputes the action name on each click.
		view.updateActionName();
	}
}
