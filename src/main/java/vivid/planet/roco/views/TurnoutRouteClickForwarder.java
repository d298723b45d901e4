/*
 * Relays each click to the item view's clickListener, which is read at click time so that a
 * listener set later takes effect.
 */
package vivid.planet.roco.views;

import android.view.View;

/** Forwards clicks to the view's own clickListener. */
final class TurnoutRouteClickForwarder implements View.OnClickListener
{
	final TurnoutRouteListItemView view;
	
	TurnoutRouteClickForwarder(TurnoutRouteListItemView view)
	{
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		// With no listener set, the click is ignored.
		if (view.clickListener != null)
		{
			view.clickListener.onClick(v);
		}
	}
}
