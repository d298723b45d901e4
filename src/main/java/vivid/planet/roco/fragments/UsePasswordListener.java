/*
 * Copies the use-password toggle's checked state into GlobalData on every click. onCreateView
 * reads the same flag to preset the toggle.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class UsePasswordListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    UsePasswordListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GlobalData.getInstance(owner.getActivity()).setUsePassword(owner.usePasswordToggle.isChecked());
    }
}
