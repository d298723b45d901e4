/*
 * Maps the stop group's current selection to a stored setting: the stop button saves STATE_0, the
 * voltage button STATE_1, and no selection STATE_2. A selected button with any other id changes
 * nothing. This is the reverse of SettingsAppFragment's preselection, where STATE_2 leaves both
 * buttons unselected.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.Button;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;

final class StopButtonListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    StopButtonListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Button selectedButton = owner.stopButtonGroup.getSelectedButton();
        if (selectedButton != null) {
            // Something is selected
            if (selectedButton.getId() == R.id.c_form_settings_app_tb_stop_stop) {
                GlobalData.getInstance(owner.getActivity()).setStopSettingValue(GlobalData.STATE_0);
            } else if (selectedButton.getId() == R.id.c_form_settings_app_tb_stop_voltage) {
                GlobalData.getInstance(owner.getActivity()).setStopSettingValue(GlobalData.STATE_1);
            }
        }
        // Nothing is selected
        else {
            GlobalData.getInstance(owner.getActivity()).setStopSettingValue(GlobalData.STATE_2);
        }
    }
}
