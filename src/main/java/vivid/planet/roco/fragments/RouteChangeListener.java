/*
 * Turnout listener given to the route list adapter; whenever a route link is selected in a row, it
 * saves the whole route through the fragment's saveRoute.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.views.TurnoutRouteSelectListener;

final class RouteChangeListener implements TurnoutRouteSelectListener {
   final TurnoutRouteFragment fragment;

   RouteChangeListener(TurnoutRouteFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onRouteSelected(final TurnoutRouteToComplex route) {
      fragment.saveRoute();
   }
}
