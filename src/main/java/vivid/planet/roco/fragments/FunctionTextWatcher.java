/*
 * Saves the parent's function form after each text edit, once the parent is initialized.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;
import android.text.TextWatcher;

/*
* saves function on text changed
* */
final class FunctionTextWatcher implements TextWatcher {

    final FunctionFragment parent;

    FunctionTextWatcher(FunctionFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Edits made before the parent sets initialized, such as while the fields are being filled
        // in, are not saved.
        if (parent.initialized) {
            parent.saveForm();
        }
    }
}
