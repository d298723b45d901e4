package vivid.planet.roco.views;

import vivid.planet.roco.model.TurnoutRouteToComplex;

/** Interface for listeners of route selections. */
public interface TurnoutRouteSelectListener
{
	/** Callback method that is called with the selected route. */
	public abstract void onRouteSelected(TurnoutRouteToComplex turnoutRoute);
}
