package vivid.planet.roco.fragments.withcentral;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reports every edit to updateButtons once the text has changed. The other two callbacks do
 * nothing.
 */
final class LncvTextWatcher implements TextWatcher {

    private final ProgramLNCVFragment fragment;

    LncvTextWatcher(ProgramLNCVFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        ProgramLNCVFragment.updateButtons(fragment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
