/*
 * One TextWatcher instance is shared by every speed-step and time field of a TractionFragment.
 * afterTextChanged therefore finds the edited field as the first focused entry in
 * owner.inputFields. It parses that field's text into the LocoSpeed held in the field's tag, saves
 * the item through GlobalData.updateZ21Item and passes the owner's Loco to formListener. Odd view
 * ids mark speed-step fields and even ids mark time fields, matching how addSpeedStepRow numbers
 * them.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Iterator;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.LocoSpeed;

final class SpeedValueWatcher implements TextWatcher {
    final TractionFragment owner;

    SpeedValueWatcher(TractionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // inputFields stays null until onCreateView builds rows from a loaded speed list.
        if (owner.inputFields == null) {
            return;
        }
        Iterator iterator = owner.inputFields.iterator();
        while (iterator.hasNext()) {
            EditText inputField = (EditText) iterator.next();
            // When no field has focus, the change is not saved.
            if (inputField.hasFocus()) {
                LocoSpeed dataItem = (LocoSpeed) inputField.getTag();

                String value = inputField.getText().toString();

                // Row one uses ids 1 (speed) and 2 (time), and row two uses 3 and 4.
                if (inputField.getId() % 2 == 1) {
                    // SpeedStep
                    if (!value.equals("")) {
                        // The value is clamped to 0..126: 200 stores 126, -5 stores 0, and an
                        // empty field stores 0.
                        int intValue = Integer.valueOf(value);
                        if (intValue < 127 && intValue >= 0) {
                            dataItem.setSpeedStep(Integer.valueOf(value));
                        } else if (intValue > 126) {
                            dataItem.setSpeedStep(126);
                        } else {
                            dataItem.setSpeedStep(0);
                        }
                    } else {
                        dataItem.setSpeedStep(0);
                    }
                } else if (inputField.getId() % 2 == 0) {
                    // Time
                    if (!value.equals("")) {
                        try {
                            // Text that is not a valid double, such as a lone ".", stores 0
                            // instead of propagating the exception.
                            dataItem.setTime(Double.valueOf(value));
                        } catch (NumberFormatException e) {
                            dataItem.setTime(0);
                        }
                    } else {
                        dataItem.setTime(0);
                    }
                }

                GlobalData.getInstance(owner.getActivity()).updateZ21Item(dataItem);

                if (owner.formListener != null) {
                    owner.formListener.onResult(owner.orientation);
                }
                // Only the first focused field is handled for each change.
                return;
            }
        }
    }
}
