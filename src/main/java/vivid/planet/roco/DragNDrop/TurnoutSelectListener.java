/*
 * Forwards route selections to the adapter's turnoutListener, read on each call so it may be set
 * later; ignored while null.
 */
package vivid.planet.roco.DragNDrop;

import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.views.TurnoutRouteSelectListener;

final class TurnoutSelectListener implements TurnoutRouteSelectListener {

	final DragListAdapter adapter;
	
	TurnoutSelectListener(DragListAdapter adapter) {
		this.adapter=adapter;
	}
	
	@Override public final void onRouteSelected(TurnoutRouteToComplex route) {
		if (adapter.turnoutListener!=null) adapter.turnoutListener.onRouteSelected(route);
	}
	
}
