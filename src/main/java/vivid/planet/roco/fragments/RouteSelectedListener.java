/*
 * Callback a host implements to learn which turnout route link the user picked in the list.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.TurnoutRouteToComplex;

public interface RouteSelectedListener {
   void onRouteSelected(TurnoutRouteToComplex item);
}
