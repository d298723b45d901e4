/*
 * Persists the whipe toggle: checked stores OPTION_0 and unchecked stores OPTION_1. Any stored
 * value other than OPTION_0 shows unchecked and is rewritten as OPTION_1 on the next click.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class WhipeToggleListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    WhipeToggleListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.whipeToggle.isChecked()) {
            GlobalData.getInstance(owner.getActivity()).setWipeSetting(GlobalData.OPTION_0);
        } else {
            GlobalData.getInstance(owner.getActivity()).setWipeSetting(GlobalData.OPTION_1);
        }
    }
}
