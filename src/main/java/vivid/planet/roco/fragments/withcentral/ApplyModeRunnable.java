/*
 * Copies the mode fields of a state reply into the settings form on the UI thread. It sets the two
 * toggles, enables the mode buttons, then selects the programming type and stop mode buttons that
 * match the given chars. SettingsZ21Fragment.handleFeedback builds it from the parsed packet and
 * posts it with runOnUiThread.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;
import android.widget.Button;
import android.widget.ToggleButton;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Packet;

final class ApplyModeRunnable implements Runnable {

    final SettingsZ21Fragment fragment;
    final char stopMode;
    final char programmingType;
    final boolean bitModifyChecked;
    final boolean railComChecked;

    ApplyModeRunnable(SettingsZ21Fragment fragment, boolean railComChecked, boolean bitModifyChecked, char programmingType, char stopMode) {
        this.fragment = fragment;
        this.railComChecked = railComChecked;
        this.bitModifyChecked = bitModifyChecked;
        this.programmingType = programmingType;
        this.stopMode = stopMode;
    }

    @Override
    public final void run() {
        // getView() is null when the fragment has no view. The toggles are then skipped and
        // setButtonsEnabled does nothing, so buttonsEnabled keeps its old value.
        View view = fragment.getView();
        if(view != null) {
            ToggleButton railComToggleButton = view.findViewById(R.id.c_form_settings_z21_tb_rail_com);
            railComToggleButton.setChecked(railComChecked);
            ToggleButton bitModifyToggleButton = view.findViewById(R.id.c_form_settings_z21_tb_bit_modify);
            bitModifyToggleButton.setChecked(bitModifyChecked);
        }
        // Enabling after the toggles are set means the controls first become usable with the
        // reply's values already in place. It also sets the buttonsEnabled flag that onConnected
        // reads.
        fragment.setButtonsEnabled(view, true);

        Button programmingTypeButton = null;
        View programming_type_view = fragment.getView();
        if(programming_type_view != null) {
            // Each of the four programming type chars picks one button; for example,
            // Packet.CMD_0003 picks the "both" button. Any other char leaves programmingTypeButton
            // null and the group selection unchanged.
            if (programmingType == Packet.CMD_0001) {
                programmingTypeButton = programming_type_view.findViewById(R.id.c_form_settings_z21_b_programming_type_bit);
            } else if (programmingType == Packet.CMD_0003) {
                programmingTypeButton = programming_type_view.findViewById(R.id.c_form_settings_z21_b_programming_type_both);
            } else if (programmingType == Packet.CMD_0002) {
                programmingTypeButton = programming_type_view.findViewById(R.id.c_form_settings_z21_b_programming_type_byte);
            } else if (programmingType == Packet.CMD_0000) {
                programmingTypeButton = programming_type_view.findViewById(R.id.c_form_settings_z21_b_programming_type_nothing);
            }
            if (programmingTypeButton != null) {
                fragment.programmingTypeButtons.select(programmingTypeButton);
            }
        }

        Button stopModeButton = null;
        View stop_mode_view = fragment.getView();
        if(stop_mode_view != null) {
            // Only two stop mode chars are mapped; any other value keeps the current selection.
            if (stopMode == Packet.CMD_0001_B) {
                stopModeButton = stop_mode_view.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_emergency);
            } else if (stopMode == Packet.CMD_0000_B) {
                stopModeButton = stop_mode_view.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_power);
            }
            if (stopModeButton != null) {
                fragment.stopModeButtons.select(stopModeButton);
            }
        }
    }

}
