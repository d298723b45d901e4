/*
 * After every edit, saves the password field's whole text through GlobalData and shows a short
 * "saved" toast. Each typed character therefore causes its own save and its own toast.
 */
package vivid.planet.roco.fragments;

import android.text.Editable;
import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.interfaces.SimpleTextWatcher;
import vivid.planet.roco.model.GlobalData;

final class PasswordWatcher extends SimpleTextWatcher {
    final SettingsAppFragment owner;

    PasswordWatcher(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        GlobalData.getInstance(owner.getActivity()).setPassword(owner.passwordField.getText().toString());
        // The toast uses the application context, so getActivity() must be non-null whenever the
        // text changes.
        Toast.makeText(owner.getActivity().getApplicationContext(), R.string.form_settings_app_password_saved, Toast.LENGTH_SHORT).show();
    }
}
