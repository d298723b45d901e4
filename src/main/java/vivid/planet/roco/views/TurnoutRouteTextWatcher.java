package vivid.planet.roco.views;

import android.text.Editable;
import android.text.TextWatcher;

/** Listener that stores the entered time into the route after an input. */
final class TurnoutRouteTextWatcher implements TextWatcher
{
	final TurnoutRouteListItemView view;
	
	TurnoutRouteTextWatcher(TurnoutRouteListItemView view)
	{
		this.view = view;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	/**
	 * Runs after every change typed; setRoute detaches it while it sets the text.
	 */
	@Override
	public void afterTextChanged(Editable s)
	{
		// if the text changed, update the route
		TurnoutRouteListItemView.updateRoute(view);
	}
}
