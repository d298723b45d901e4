/*
 * Persists the home toggle on each click: checked stores MODE_0 and unchecked stores MODE_1. This
 * matches onCreateView, which checks the toggle when the stored value is MODE_0.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class HomeToggleListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    HomeToggleListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.homeToggle.isChecked()) {
            GlobalData.getInstance(owner.getActivity()).setHomeSetting(GlobalData.MODE_0);
        } else {
            GlobalData.getInstance(owner.getActivity()).setHomeSetting(GlobalData.MODE_1);
        }
    }
}
