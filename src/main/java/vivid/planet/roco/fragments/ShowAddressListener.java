/*
 * Copies the show-address toggle's checked state into GlobalData on every click. onCreateView
 * reads the same flag to preset the toggle.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class ShowAddressListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    ShowAddressListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GlobalData.getInstance(owner.getActivity()).setShowAddress(owner.showAddressToggle.isChecked());
    }
}
