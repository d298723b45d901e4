/*
 * Item callback given to the route list adapter; it casts the picked item to TurnoutRouteToComplex
 * and forwards it to the fragment's selectListener, and does nothing when no listener was set.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.DragNDrop.ItemCallback;
import vivid.planet.roco.model.TurnoutRouteToComplex;

final class RouteItemClickListener implements ItemCallback {
   final TurnoutRouteFragment fragment;

   RouteItemClickListener(TurnoutRouteFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onItemSelected(final Object item) {
      if (fragment.selectListener != null) {
         fragment.selectListener
               .onRouteSelected((TurnoutRouteToComplex) item);
      }
   }
}
