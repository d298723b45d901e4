/*
 * Click handler that appends a new speed-step row to the traction form, built from a new LocoSpeed
 * for the owner's loco address, and then keeps the add button last.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.LinearLayout;

import vivid.planet.roco.R;
import vivid.planet.roco.model.LocoSpeed;

final class AddTractionValueListener implements View.OnClickListener {

    final TractionFragment owner;

    AddTractionValueListener(TractionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        View view = owner.getView();
        // getView is null before the view exists or after it is gone, and the click is ignored
        // then.
        if (view != null) {
            LinearLayout linearLayoutValues = view.findViewById(R.id.c_form_traction_linearlayout_values);

            LocoSpeed item = new LocoSpeed(owner.locoAddress);

            owner.addSpeedStepRow(item, linearLayoutValues);
            // addSpeedStepRow already advanced rowId once between its two fields, and this second
            // step moves it on to the next row's first id. A row on ids 1 and 2 leaves the next
            // row starting at 3.
            owner.rowId++;

            owner.moveAddButtonToEnd(linearLayoutValues);

            linearLayoutValues.invalidate();
        }
    }
}
