/*
 * Drag listener of the route list: after an item is dropped it lets the adapter reorder its items,
 * refreshes adapter and list, and then saveRoute writes the new order as link positions.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.DragNDrop.DragMoveListener;

final class RouteItemMoveListener implements DragMoveListener {
   final TurnoutRouteFragment fragment;

   RouteItemMoveListener(TurnoutRouteFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemMoved(int fstart, int fend, View view) {
	   fragment.adapter.onItemMoved(fstart,fend,view);
	   fragment.adapter.notifyDataSetChanged();
      fragment.listView.invalidate();
      fragment.saveRoute();
   }
}
