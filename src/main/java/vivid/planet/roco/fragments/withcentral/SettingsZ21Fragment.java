/*
 * Runs the central's settings form as a request and reply cycle. onConnected asks for a state and
 * a config reply, and handleFeedback keeps each reply and posts a runnable that fills and enables
 * the matching controls on the UI thread. saveSettingsToZ212 checks the form and sends the edits
 * on top of the kept replies. ApplyModeRunnable and ApplyValuesRunnable set the two enable flags,
 * onConnectionLost clears them, and onConnected re-requests whatever is still off. Save outcomes
 * reach callers through the error and saved listeners.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ToggleButton;

import java.util.concurrent.atomic.AtomicBoolean;

import vivid.planet.roco.BaseRocoActivity;
import vivid.planet.roco.R;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.filters.RangeInputFilter;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;

/**
 * Settings screen for the Z21 central. Controls stay disabled until the matching feedback packet
 * arrives. A background thread polls consumption from onResume() until onPause().
 */
public final class SettingsZ21Fragment extends BaseRocoActivity {

    /**
     * Set through setFieldsEnabled, which is called from ApplyValuesRunnable (true) and
     * DisableControlsRunnable (false). onConnected skips the config request while it is true.
     */
    AtomicBoolean fieldsEnabled = new AtomicBoolean();
    /**
     * Same role for the mode buttons and toggles via setButtonsEnabled; onConnected skips the
     * state request while it is true.
     */
    AtomicBoolean buttonsEnabled = new AtomicBoolean();
    /**
     * Groups whose buttons carry Packet chars as tags, set in onCreateView. ApplyModeRunnable
     * selects in them, and saveSettingsToZ212 reads the selected button's tag.
     */
    ButtonGroup programmingTypeButtons;
    ButtonGroup stopModeButtons;
    /**
     * The current poller, replaced in onResume and cleared in onPause.
     */
    ConsumptionRequestThread consumptionThread;

    /**
     * Latest config and state replies. saveSettingsToZ212 sends its changes on top of these, so
     * neither kind of update is sent until the matching reply has arrived.
     */
    Packet lastConfig;
    Packet lastStatus;

    private SavedListener savedListener;
    private ErrorListener errorListener;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_settings_z21, container, false);

        stopModeButtons = new ButtonGroup();
        Button stopModeTrackPowerButton = view.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_power);
        // Tags hold the same Packet chars that ApplyModeRunnable compares against. The save path
        // casts them to Character, so they must stay char values.
        stopModeTrackPowerButton.setTag(Packet.CMD_0000_B);
        stopModeButtons.addButtonToGroup(stopModeTrackPowerButton);
        Button stopModeTrackEmergencyButton = view.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_emergency);
        stopModeTrackEmergencyButton.setTag(Packet.CMD_0001_B);
        stopModeButtons.addButtonToGroup(stopModeTrackEmergencyButton);

        programmingTypeButtons = new ButtonGroup();
        Button programmingNothingButton = view.findViewById(R.id.c_form_settings_z21_b_programming_type_nothing);
        programmingNothingButton.setTag(Packet.CMD_0000);
        programmingTypeButtons.addButtonToGroup(programmingNothingButton);
        Button programmingBitButton = view.findViewById(R.id.c_form_settings_z21_b_programming_type_bit);
        programmingBitButton.setTag(Packet.CMD_0001);
        programmingTypeButtons.addButtonToGroup(programmingBitButton);
        Button programmingByteButton = view.findViewById(R.id.c_form_settings_z21_b_programming_type_byte);
        programmingByteButton.setTag(Packet.CMD_0002);
        programmingTypeButtons.addButtonToGroup(programmingByteButton);
        Button programmingBothButton = view.findViewById(R.id.c_form_settings_z21_b_programming_type_both);
        programmingBothButton.setTag(Packet.CMD_0003);
        programmingTypeButtons.addButtonToGroup(programmingBothButton);

        EditText resetPackageStart = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_start);
        // RangeInputFilter(255) is applied only to the three package fields. The voltage fields
        // have no input filter and rely on the range checks in saveSettingsToZ212.
        resetPackageStart.setFilters(new InputFilter[]{new RangeInputFilter(255)});
        EditText resetPackageResume = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_resume);
        resetPackageResume.setFilters(new InputFilter[]{new RangeInputFilter(255)});
        EditText programmingPackage = view.findViewById(R.id.c_form_settings_z21_edittext_programming_package);
        programmingPackage.setFilters(new InputFilter[]{new RangeInputFilter(255)});

        Button saveButton = view.findViewById(R.id.c_form_settings_z21_button_save);
        saveButton.setOnClickListener(new SaveClickListener(this));

        return view;
    }

    @Override
    public final void onStart() {
        super.onStart();

        // The title and outside-touch cancel are set only when getShowsDialog() holds and a dialog exists.
        if (getShowsDialog()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(R.string.form_settings_z21_dialog_title);
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // A thread left from an earlier resume is told to stop before a new one starts, so only
        // the newest thread keeps its flag set.
        if (consumptionThread != null) {
            consumptionThread.running.set(false);
        }
        consumptionThread = new ConsumptionRequestThread(this);
        consumptionThread.start();
    }

    @Override
    public final void onPause() {

        // Clearing the flag ends the loop after its current sleep. Nulling the field lets onResume
        // start fresh without touching this thread again.
        if (consumptionThread != null) {
            consumptionThread.running.set(false);
            consumptionThread = null;
        }

        super.onPause();
    }

    @Override
    public final void onConnectionLost() {
        Activity activity = getActivity();
        if (activity != null) {
            // Disabling on the UI thread also resets both enable flags when a view exists, so the
            // next onConnected requests both state and config again.
            activity.runOnUiThread(new DisableControlsRunnable(this));
        }
    }

    @Override
    public final void handleFeedback(Packet packet) {
        // Replies are told apart by packet type only; a type matching none of the three branches
        // is ignored.
        if (packet.getType() == Packet.CMD_1200) {
            // Saving writes the four state bytes back, so a shorter reply is not kept.
            if (packet.getData().length >= 4)
                lastStatus = packet;
            // The four values are read by CommandMessages parsers and handed to ApplyModeRunnable.
            // The packet is parsed even when it was too short to keep.
            char programmingType = CommandMessages.parseModeChar(packet);
            boolean bitModify = CommandMessages.parseSecondFlag(packet);
            char stopMode = CommandMessages.parseLevelChar(packet);
            boolean railCom = CommandMessages.parseFlagOn(packet);

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ApplyModeRunnable(this, railCom, bitModify, programmingType, stopMode));
            }
        }
        else if (packet.getType() == Packet.CMD_1600) {
            lastConfig = packet;
            // Both words are divided by 1000 with integer truncation, e.g. 16500 gives 16. Saving
            // multiplies back, so 16 is sent as 16000 and the fraction is lost.
            int outputVoltage = CommandMessages.parseWordAt12(packet) / 1000;
            int programmingVoltage = CommandMessages.parseWordAt14(packet) / 1000;
            int resetPackageStart = CommandMessages.parseFirstByte(packet);
            int resetPackageResume = CommandMessages.parseSecondByte(packet);
            int programmingPackage = CommandMessages.parseThirdByte(packet);

            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ApplyValuesRunnable(
                        this,
                        programmingVoltage,
                        outputVoltage,
                        resetPackageStart,
                        resetPackageResume,
                        programmingPackage));
            }
        }
        else if (packet.getType() == Packet.CMD_8400) {
            // Consumption is read with parseDeviceId and shown in milliamps by
            // ConsumptionDisplayRunnable.
            int consumption = CommandMessages.parseDeviceId(packet);
            Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new ConsumptionDisplayRunnable(this, consumption));
            }
        }
    }

    @Override
    public final void handleCommand(XpressNetMessage message) {

    }

    /**
     * Enables or disables the eight mode controls (two stop mode buttons, four programming type
     * buttons, two toggles) and records the state in buttonsEnabled. With a null view nothing
     * changes, not even the flag.
     */
    public final void setButtonsEnabled(View view, boolean enabled) {
        if(view != null) {
            Button key_settings_z21_b_key_stop_mode_track_power = view.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_power);
            key_settings_z21_b_key_stop_mode_track_power.setEnabled(enabled);
            Button key_settings_z21_b_key_stop_mode_track_emergency = view.findViewById(R.id.c_form_settings_z21_b_key_stop_mode_track_emergency);
            key_settings_z21_b_key_stop_mode_track_emergency.setEnabled(enabled);

            Button key_settings_z21_b_programming_type_nothing = view.findViewById(R.id.c_form_settings_z21_b_programming_type_nothing);
            key_settings_z21_b_programming_type_nothing.setEnabled(enabled);
            Button key_settings_z21_b_programming_type_bit = view.findViewById(R.id.c_form_settings_z21_b_programming_type_bit);
            key_settings_z21_b_programming_type_bit.setEnabled(enabled);
            Button key_settings_z21_b_programming_type_byte = view.findViewById(R.id.c_form_settings_z21_b_programming_type_byte);
            key_settings_z21_b_programming_type_byte.setEnabled(enabled);
            Button key_settings_z21_b_programming_type_both = view.findViewById(R.id.c_form_settings_z21_b_programming_type_both);
            key_settings_z21_b_programming_type_both.setEnabled(enabled);

            ToggleButton key_settings_z21_tb_bit_modify = view.findViewById(R.id.c_form_settings_z21_tb_bit_modify);
            key_settings_z21_tb_bit_modify.setEnabled(enabled);
            ToggleButton key_settings_z21_tb_rail_com = view.findViewById(R.id.c_form_settings_z21_tb_rail_com);
            key_settings_z21_tb_rail_com.setEnabled(enabled);
            buttonsEnabled.set(enabled);
        }
    }

    /**
     * Same pattern for the five numeric fields and fieldsEnabled; a null view leaves both
     * untouched.
     */
    public final void setFieldsEnabled(View view, boolean enabled) {
        if(view != null) {
            EditText c_form_settings_z21_edittext_outputvoltage = view.findViewById(R.id.c_form_settings_z21_edittext_outputvoltage);
            c_form_settings_z21_edittext_outputvoltage.setEnabled(enabled);
            EditText c_form_settings_z21_edittext_programmingvoltage = view.findViewById(R.id.c_form_settings_z21_edittext_programmingvoltage);
            c_form_settings_z21_edittext_programmingvoltage.setEnabled(enabled);
            EditText c_form_settings_z21_edittext_reset_package_start = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_start);
            c_form_settings_z21_edittext_reset_package_start.setEnabled(enabled);
            EditText c_form_settings_z21_edittext_reset_package_resume = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_resume);
            c_form_settings_z21_edittext_reset_package_resume.setEnabled(enabled);
            EditText c_form_settings_z21_edittext_programming_package = view.findViewById(R.id.c_form_settings_z21_edittext_programming_package);
            c_form_settings_z21_edittext_programming_package.setEnabled(enabled);
            fieldsEnabled.set(enabled);
        }
    }

    /**
     * Validates the values, then sends the mode settings and the value settings. Nothing goes out
     * if a value fails. Validation stops at the first bad field, marks it, and notifies
     * errorListener without calling savedListener.
     */
    public final void saveSettingsToZ212() {
        // A null selection from either group is tolerated; it only skips the state send below.
        View view = getView();
        Button activeProgrammingTypeButton = programmingTypeButtons.getSelectedButton();
        Button activeStopModeButton = stopModeButtons.getSelectedButton();
        ToggleButton railComToggleButton = view.findViewById(R.id.c_form_settings_z21_tb_rail_com);
        ToggleButton bitModifyToggleButton = view.findViewById(R.id.c_form_settings_z21_tb_bit_modify);
        try {
            EditText outputVoltageEditText = view.findViewById(R.id.c_form_settings_z21_edittext_outputvoltage);
            String outputVoltageString = outputVoltageEditText.getText().toString();
            int outputVoltage;
            // An empty field becomes -1, which is below every lower bound. It therefore fails the
            // range check with the field's range as error text instead of throwing.
            if (outputVoltageString == null || outputVoltageString.equals("")){
                outputVoltage = -1;
            } else {
                // Text that is not a whole number, e.g. "16.5", makes Integer.valueOf throw
                // NumberFormatException. The catch below handles it without marking a field.
                outputVoltage = Integer.valueOf(outputVoltageString);
            }
            // Bounds are inclusive: 12 and 22 pass, while 11 or 23 set the error text on this
            // field and end the save.
            if (outputVoltage < 12 || outputVoltage > 22) {
                outputVoltageEditText.setError("12 - 22");
                if (errorListener != null) {
                    errorListener.onValidationError();
                }
                return;
            }

            EditText programmingVoltageEditText = view.findViewById(R.id.c_form_settings_z21_edittext_programmingvoltage);
            String programmingVoltageString = programmingVoltageEditText.getText().toString();
            int programmingVoltage;
            if (programmingVoltageString == null || programmingVoltageString.equals("")){
                programmingVoltage = -1;
            } else {
                programmingVoltage = Integer.valueOf(programmingVoltageString);
            }
            if (programmingVoltage < 12 || programmingVoltage > 22) {
                programmingVoltageEditText.setError("12 - 22");
                if (errorListener != null) {
                    errorListener.onValidationError();
                }
                return;
            }

            EditText resetPackageStartEditText = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_start);
            String resetPackageStartString = resetPackageStartEditText.getText().toString();
            int resetPackageStart;
            if (resetPackageStartString == null || resetPackageStartString.equals("")){
                resetPackageStart = -1;
            } else {
                resetPackageStart = Integer.valueOf(resetPackageStartString);
            }
            // The input filter allows up to 255, so this check is what enforces the lower bound of
            // 25.
            if (resetPackageStart < 25 || resetPackageStart > 255) {
                resetPackageStartEditText.setError("25 - 255");
                if (errorListener != null) {
                    errorListener.onValidationError();
                }
                return;
            }

            EditText resetPackageResumeEditText = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_resume);
            String resetPackageResumeString = resetPackageResumeEditText.getText().toString();
            int resetPackageResume;
            if (resetPackageResumeString == null || resetPackageResumeString.equals("")){
                resetPackageResume = -1;
            } else {
                resetPackageResume = Integer.valueOf(resetPackageResumeString);
            }
            // This check is tighter than the input filter: a value such as 100 can be typed but is
            // rejected, because the limit here is 64.
            if (resetPackageResume < 6 || resetPackageResume > 64) {
                resetPackageResumeEditText.setError("6 - 64");
                if (errorListener != null) {
                    errorListener.onValidationError();
                }
                return;
            }

            EditText programmingPackageEditText = view.findViewById(R.id.c_form_settings_z21_edittext_programming_package);
            String programmingPackageString = programmingPackageEditText.getText().toString();
            int programmingPackage;
            if (programmingPackageString == null || programmingPackageString.equals("")){
                programmingPackage = -1;
            } else {
                programmingPackage = Integer.valueOf(programmingPackageString);
            }
            if (programmingPackage < 7 || programmingPackage > 64) {
                programmingPackageEditText.setError("7 - 64");
                if (errorListener != null) {
                    errorListener.onValidationError();
                }
                return;
            }

            // The state send needs the kept state reply and a selection in both groups. If any of
            // these is missing, this part is skipped without an error and the save continues.
            if (lastStatus != null
                    && activeProgrammingTypeButton != null
                    && activeStopModeButton != null
                    && railComToggleButton != null
                    && bitModifyToggleButton != null){
                // The tag casts depend on the chars set in onCreateView; the toggles' checked
                // states go out as the two flags.
                CommandMessages.sendFlagUpdate(lastStatus, railComToggleButton.isChecked(), bitModifyToggleButton.isChecked(),
                        (Character)activeStopModeButton.getTag(),
                        (Character)activeProgrammingTypeButton.getTag(),
                        "SettingsZ21Fragment->saveSettingsToZ21()1");
            }

            // The config send likewise needs a kept config reply. Voltages go back in the units
            // the reply used, hence the multiplication by 1000.
            if (lastConfig != null) {
                CommandMessages.sendSettingsUpdate(
                        lastConfig,
                        outputVoltage * 1000,
                        programmingVoltage * 1000,
                        resetPackageStart,
                        resetPackageResume,
                        programmingPackage,
                        "SettingsZ21Fragment->saveSettingsToZ21()1");
            }
        } catch (NumberFormatException e) {
            // Only a field that failed to parse lands here. No setError is shown; only
            // errorListener is told.
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onValidationError();
            }
            return;
        }
        // Reached after a send or after a missing config packet. Range failures and a caught
        // NumberFormatException return before this.
        if (savedListener != null) {
            savedListener.onSaved();
        }
    }

    /**
     * Listeners are held as single references: setting a new one replaces the previous one, and
     * null turns notification off.
     */
    public final void setErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public final void setSavedListener(SavedListener listener) {
        savedListener = listener;
    }

    @Override
    public final void onConnected() {
        // Only the part not yet applied is requested. After an earlier successful load both flags
        // are true and neither request goes out.
        if (buttonsEnabled == null || !buttonsEnabled.get()) {
            CommandMessages.sendStateRequest("SettingsZ21Fragment->CallZ21Values()1");
        }

        // The 250 ms sleep sits between the two requests and blocks the calling thread for that
        // time. An interrupt cuts it short, and the config request still follows.
        try {
            Thread.sleep(250);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (fieldsEnabled == null || !fieldsEnabled.get()) {
            CommandMessages.sendConfigRequest("SettingsZ21Fragment->CallZ21Values()2");
        }
    }

    @Override
    public final void onDisconnected() {
    }

}
