/*
 * Click handler that lowers a RailobjectView's address field by one. It validates the field
 * against Utils.valueOne to Utils.maxNumber first.
 */
package vivid.planet.roco.views;

import android.view.View;

import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.Utils;

final class RailObjectDecrementListener implements View.OnClickListener {

	final RailobjectView view;

	RailObjectDecrementListener(RailobjectView paramTrainView) {
		this.view = paramTrainView;
	}

	@Override
	public final void onClick(View paramView) {
		if (view.addressEdit != null) {
			int newValue = NumberFieldValidator.validateInput(view.addressEdit, Utils.valueOne, Utils.maxNumber, view.getContext(), 0);
			// Integer.MIN_VALUE means invalid input; for example 5 becomes 4, while a value at
			// valueOne stays as it is.
			if(newValue != Integer.MIN_VALUE && newValue > Utils.valueOne){
				view.addressEdit.setText(String.valueOf(newValue-1));
			}
		}

	}
}
