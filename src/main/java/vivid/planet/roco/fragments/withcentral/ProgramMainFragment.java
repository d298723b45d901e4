/*
 * Reads and writes one decoder CV on the main track. readCv shows a wait dialog, sends an enable
 * request and starts ReadCvRunnable on a thread. Replies pass through handleCommand, which turns a
 * status of 19 into a state request and sets awaitingPacket, or takes a non-negative second value
 * as the CV value. handleFeedback then takes the next CMD_1200 packet and posts either a dialog or
 * an error. programCv starts ProgramCvRunnable after an enable request and shows a confirmation
 * without waiting for a reply.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import vivid.planet.roco.BaseRocoFragment;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketBuilder;

/**
 * A fragment to read/write decoder CVs on main track
 */
public class ProgramMainFragment extends BaseRocoFragment {

    // <editor-fold desc="Variables">

    /* UI Fields */
    EditText locoAddressEdit, cvAddressEdit, cvValueEdit;
    Button programButton, readButton;

    /* Variables */
    boolean awaitingPacket = false, awaitingResponse = false, programPending = false;
    /**
     * Holds the last CMD_1200 packet taken while awaitingPacket was set.
     */
    Packet lastPacket;
    Dialog waitDialog = null;

    // </editor-fold>

    // <editor-fold desc="BaseRocoFragment Implementation">

    TextWatcher inputWatcher = new ProgramMainTextWatcher(this);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.form_program_main, container, false);

        /* Layout Interaction Setup */
        locoAddressEdit = (EditText) view.findViewById(R.id.c_form_programm_main_loco_address);
        cvAddressEdit = (EditText) view.findViewById(R.id.c_form_programm_main_cv_address);
        cvValueEdit = (EditText) view.findViewById(R.id.c_form_programm_main_cv_value);

        programButton = (Button) view.findViewById(R.id.c_form_programm_main_programm_button);
        readButton = (Button) view.findViewById(R.id.c_form_programm_main_read_button);

        locoAddressEdit.addTextChangedListener(inputWatcher);
        cvAddressEdit.addTextChangedListener(inputWatcher);
        cvValueEdit.addTextChangedListener(inputWatcher);

        programButton.setOnClickListener(new ProgramClickListener(this));
        readButton.setOnClickListener(new ReadClickListener(this));

        // Runs after all views are found, as it reads all three fields and both buttons.
        this.updateButtons();
        return view;
    }

    final void updateButtons() {
        readButton.setEnabled(locoAddressEdit.getText().toString().length() != 0 && cvAddressEdit.getText().toString().length() != 0);
        // Reading needs loco and CV address; programming also needs a value.
        programButton.setEnabled(locoAddressEdit.getText().toString().length() != 0 && cvAddressEdit.getText().toString().length() != 0 && cvValueEdit.getText().toString().length() != 0);
    }

    // </editor-fold>

    // <editor-fold desc="Handler">

    public final void readCv() {

        EncodedValue address = getLocoAddress();
        int cv = this.getCvAddress();

        if (address != null && cv != Integer.MIN_VALUE) {

            // The field takes CV numbers from Utils.one upward and the runnable gets them one
            // lower, e.g. CV 29 is passed as 28.
            cv -= 1;
            // Only one wait dialog is created; a later read keeps the one still shown.
            if (waitDialog == null) {

                FragmentActivity activity = getActivity();
                ProgressDialog dialog;

                if (activity == null) {

                    dialog = null;
                } else {

                    dialog = new ProgressDialog(activity, 0);

                    dialog.setTitle("Warten");
                    dialog.setMessage("Warte auf Antwort der Z21");
                    dialog.setCanceledOnTouchOutside(false);
                }

                waitDialog = dialog;
                waitDialog.show();
            }

            CommandMessages.sendEnableRequest("ProgramMainFragment->onReadClick()1");
            Thread thread = new Thread(new ReadCvRunnable(this, address, cv), "ProgramMainFragment CallTrackVoltageOn ReadFromPOM Thread");
            thread.start();
            // handleCommand uses this flag to treat the following replies as answers to the read.
            awaitingResponse = true;
        }
    }

    public final void programCv() {

        EncodedValue address = getLocoAddress();
        int cv = this.getCvAddress();
        // The value is limited to Utils.zero through Utils.maxUnsignedByte, one byte.
        int value = NumberFieldValidator.validateInput(cvValueEdit,
                Utils.zero, Utils.maxUnsignedByte,
                getActivity(), R.string.form_program_main_wrong_values_cvvalue);

        if (address != null && cv != Integer.MIN_VALUE && value != Integer.MIN_VALUE) {

            CommandMessages.sendEnableRequest("ProgramMainFragment->onProgramClick()1");
            // cv is passed as entered here, unlike readCv which passes it minus 1.
            Thread thread = new Thread(new ProgramCvRunnable(this, address, cv, value), "ProgramMainFragmentCallTrackVoltageOn ProgramOnMainThread");
            thread.start();

            /* Show confirmation dialog */
            FragmentActivity activity = getActivity();
            if (activity != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.form_program_main_dialog_confirm_title)
                        .setMessage(R.string.form_program_main_dialog_confirm_message)
                        .setPositiveButton(android.R.string.ok, new ProgramMainDismissListener(this))
                        .show();
            }
        }
    }

    private EncodedValue getLocoAddress() {

        int locoAddress = NumberFieldValidator.validateInput(locoAddressEdit,
                Utils.valueOne, Utils.maxNumber,
                getActivity(), R.string.form_program_main_wrong_values_locoaddress);

        if (locoAddress == Integer.MIN_VALUE) {
            return null;
        }

        // The validated address is handed on as its decimal text in an EncodedValue.
        return new EncodedValue(String.valueOf(locoAddress));
    }

    private int getCvAddress() {
        return NumberFieldValidator.validateInput(cvAddressEdit,
                Utils.one, Utils.kibibyte,
                getActivity(), R.string.form_program_main_wrong_values_cvaddress);
    }

    // </editor-fold>

    // <editor-fold desc="Data Handler">

    @Override
    public final void handleCommand(XpressNetMessage message) {

        if (message.getHeader() == XpressNetMessage.TYPE_D) {

            // Every TYPE_D message updates the shown voltage, whatever the read state.
            final double voltage = CommandMessages.parseSpeed(message);

            Activity activity = getActivity();

            if (activity != null) {
                activity.runOnUiThread(new ShowVisibleRunnable(this, voltage));
            }
        }

        /* Handle reply of state query */
        if (awaitingResponse && PacketBuilder.getThirdValue(message) == 19) {
            // A status of 19 ends the first wait and moves on to a state request answered in
            // handleFeedback.
            awaitingResponse = false;
            awaitingPacket = true;

            CommandMessages.sendStateRequest("ProgramMainFragment->handleXPressNetCommand()1");

        /* Handle reply with the CV value */
        } else if (awaitingResponse) {

            // A negative second value is not taken as a CV value, so the wait continues with the
            // next message.
            int value = PacketBuilder.getSecondValue(message);
            if (value >= 0) {
                awaitingResponse = false;

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new SetCvValueRunnable(this, value));
                }

                Activity activity2 = getActivity();

                if (waitDialog != null && activity2 != null) {
                    // The dismissal is posted after the value update, and only while a dialog
                    // exists.
                    activity2.runOnUiThread(new DismissProgressRunnable(this));
                }
            }
        }
    }

    @Override
    public final void handleFeedback(Packet packet) {

        if (awaitingPacket && packet.getType() == Packet.CMD_1200) {

            awaitingPacket = false;
            lastPacket = packet;

            // When the flag parsed from the packet is off, the dialog runnable gets the activity;
            // when it is on, the no-reply error is shown.
            if (!CommandMessages.parseFlagOn(packet)) {

                final Activity activity = getActivity();
                if (activity == null)
                    return;

                /* RailCom Dialog anzeigen */
                activity.runOnUiThread(new RailComDialogRunnable(this, activity));

            } else {

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new NoReplyErrorRunnable(this));
                }
            }
        }
    }

    @Override
    public final void onConnected() {
        // Requests the firmware on every connect.
        CommandMessages.sendFirmwareRequest("ProgramMainFragment->onRocoCentralConnected()1");
    }

    // </editor-fold>
}
