/*
 * Watches a RailobjectView's address field. After each edit it validates the text against
 * Utils.valueOne to Utils.maxNumber; a valid number becomes the rail object's encoded address,
 * which is saved through GlobalData.updateTrain.
 */
package vivid.planet.roco.views;

import android.text.Editable;
import android.text.TextWatcher;

import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;

/**
 * TrainAddressWatcher
 * 
 * 
 */
final class RailObjectTextWatcher implements TextWatcher {

	final RailobjectView view;

	RailObjectTextWatcher(RailobjectView paramTrainView) {
		this.view = paramTrainView;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		int newValue = NumberFieldValidator.validateInput(view.addressEdit, Utils.valueOne, Utils.maxNumber, view.getContext(), 0);
		
		// Integer.MIN_VALUE is the validator's invalid result; in that case nothing is stored or
		// saved.
		if (newValue != Integer.MIN_VALUE) {
			view.railobject.setAddress(new EncodedValue(String.valueOf(newValue)));
			// The view's suppressCallback flag is set before updateTrain runs, so it is already
			// true during the update.
			view.suppressCallback = true;
			GlobalData.getInstance(view.getContext()).updateTrain(view.railobject);
		}

	}
}
