/*
 * After each edit of the turnout time field, validates the field with NumberFieldValidator, using
 * bounds 100 and 500. The result is saved to GlobalData unless the validator returns
 * Integer.MIN_VALUE.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;

import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.interfaces.SimpleTextWatcher;
import vivid.planet.roco.model.GlobalData;

final class TurnoutTimeWatcher extends SimpleTextWatcher {
    final SettingsAppFragment owner;

    TurnoutTimeWatcher(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int newIntValue = NumberFieldValidator.validateInput(owner.turnoutTimeField, 100, 500, owner.getActivity(), 0);
        if (newIntValue != Integer.MIN_VALUE) {
            GlobalData.getInstance(owner.getActivity()).setTurnoutSwitchTime(newIntValue);
        }
    }
}
