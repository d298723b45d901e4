/*
 * Toggle for the reorder mode of TurnoutRouteFragment: each click flips the fragment's
 * editingOrder flag, turns dragging in its list on or off to match and swaps the button label
 * between the edit and save texts.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import vivid.planet.roco.R;

final class EditOrderClickListener implements View.OnClickListener {
   final TurnoutRouteFragment fragment;

   EditOrderClickListener(TurnoutRouteFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void onClick(final View v) {
      if (!fragment.editingOrder) {
         fragment.editingOrder = true;
         fragment.listView.setDragEnabled(true);
         Activity act = fragment.getActivity();
         // The button is looked up through the activity, so with no activity or no such button
         // only the label change is skipped; the flag and drag state still change.
         if (act != null) {
            Button btn = (Button) act
                  .findViewById(R.id.c_form_turnout_route_button_edit_order_button);
            if (btn != null) {
               btn.setText(R.string.form_turnout_route_edit_save);
            }
         }
      } else {
         fragment.editingOrder = false;
         fragment.listView.setDragEnabled(false);
         Activity act = fragment.getActivity();
         if (act != null) {
            Button btn = (Button) act
                  .findViewById(R.id.c_form_turnout_route_button_edit_order_button);
            if (btn != null) {
               btn.setText(R.string.form_turnout_route_edit);
            }
         }
      }
   }
}
