/*
 * Text watcher on the route name field that saves the whole route after each edit; refreshViews
 * detaches it while setting text so loading a name does not trigger a save.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;

import vivid.planet.roco.interfaces.SimpleTextWatcher;

final class RouteNameWatcher extends SimpleTextWatcher {
   final TurnoutRouteFragment fragment;
   
    RouteNameWatcher(TurnoutRouteFragment fragment) {
      this.fragment = fragment;
   }

    @Override
   public void afterTextChanged(final Editable s) {
      fragment.saveRoute();
   }
}
