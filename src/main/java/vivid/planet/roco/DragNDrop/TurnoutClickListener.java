/*
 * Handles a click on a part of a turnout row: the clicked view's direct parent must be the row,
 * whose route goes to the adapter's callback. Without that parent or a callback nothing happens;
 * the callback is read at click time.
 */
package vivid.planet.roco.DragNDrop;

import android.view.View;

import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.views.TurnoutRouteListItemView;

final class TurnoutClickListener implements View.OnClickListener {

	final DragListAdapter adapter;
	
	TurnoutClickListener(DragListAdapter adapter) {
		this.adapter=adapter;
	}
	
	@Override
	public final void onClick(View view) {
		if ((view.getParent()!=null) && (view.getParent() instanceof TurnoutRouteListItemView) && (adapter.callback!=null)) {
			TurnoutRouteListItemView trView=(TurnoutRouteListItemView) view.getParent();
			if (trView!=null) {
				TurnoutRouteToComplex route=trView.getRoute();
				adapter.callback.onItemSelected(route);
			} 
		}
	}
	
}
