/*
 * Button handler in TurnoutRouteFragment that forwards a click to the fragment's chooseListener;
 * without a listener set through setChooseListener the click does nothing.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ChooseComplexesClickListener implements View.OnClickListener {
   final TurnoutRouteFragment fragment;

   ChooseComplexesClickListener(TurnoutRouteFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(final View v) {
      if (fragment.chooseListener != null) {
         fragment.chooseListener.onChooseComplexes();
      }
   }
}
