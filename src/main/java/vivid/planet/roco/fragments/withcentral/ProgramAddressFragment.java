/*
 * Reads and writes a decoder's address CVs (29, 1, 17, 18) through the central as a chain of
 * requests, where each reply handled in handleCommand decides the next request. pendingValue
 * selects the mode: null means a read of all four CVs, and a number means programming that
 * address. The click handlers clear the fields, set readPending or programPending, show the wait
 * dialog and request CV29. The handler then walks the sequence, posts field updates to the UI
 * thread, and clears the pending flag at the last reply or on a decoder error.
 */
package vivid.planet.roco.fragments.withcentral;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vivid.planet.roco.BaseRocoFragment;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.PacketBuilder;

/**
 * A Fragment to program/read Loco Addresses.
 * <p/>
 * Writing and reading CV 29 requires some care.
 */
public class ProgramAddressFragment extends BaseRocoFragment {

    // <editor-fold desc="Variables">

    /* UI */
    EditText addressEdit;
    Button readButton, programButton;
    TextView cv1Text, cv17Text, cv18Text, cv29Text;
    ProgressDialog waitDialog;

    /* Variables */
    Character lastChar = null;
    /**
     * Null while reading; otherwise the validated address being programmed, which picks the short
     * sequence (below 100) or the long sequence (100 and up) in handleCommand.
     */
    Integer pendingValue = null;
    /**
     * handleCommand ignores every message unless one of these is true; each sequence clears its
     * own flag on its final reply, and both are cleared on a no-ack or short-circuit reply.
     */
    boolean readPending = false, programPending = false;

    // </editor-fold>

    // <editor-fold desc="RocoFragment Implementation">

    TextWatcher addressWatcher = new AddressTextWatcher(this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.form_program_address, container, false);

        /* UI Interaction Setup */
        addressEdit = (EditText) view.findViewById(R.id.c_form_program_address_edittext_activeaddress);
        addressEdit.addTextChangedListener(addressWatcher);
        cv1Text = (TextView) view.findViewById(R.id.c_form_program_address_edittext_cv1);
        cv17Text = (TextView) view.findViewById(R.id.c_form_program_address_edittext_cv17);
        cv18Text = (TextView) view.findViewById(R.id.c_form_program_address_edittext_cv18);
        cv29Text = (TextView) view.findViewById(R.id.c_form_program_address_edittext_cv29);

        readButton = (Button) view.findViewById(R.id.c_form_program_address_button_read);
        readButton.setOnClickListener(new OnReadClickListener(this));

        programButton = (Button) view.findViewById(R.id.c_form_program_address_button_program);
        programButton.setOnClickListener(new OnWriteClickListener(this));
        // Must run after programButton and addressEdit are found, since it reads both; the button
        // starts disabled when the address field is empty.
        updateProgramButton();
        return view;
    }

    final void updateProgramButton() {
        // Only checks that the field is non-empty; the range check happens in onProgramClick
        // through NumberFieldValidator.
        programButton.setEnabled(addressEdit.getText().toString().length() != 0);
    }

    @Override
    public final void onPause() {
        // Sends an ack to the central whenever the fragment pauses, whether or not a sequence is
        // pending; the pending flags are left as they are.
        PacketBuilder.sendAck(GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->onPause()1");
        super.onPause();
    }

    // </editor-fold>

    // <editor-fold desc="Handler">

    /* Clears all fields and starts reading, beginning with CV29 */
    static void onReadClick(ProgramAddressFragment fragment) {
        // A null pendingValue is what routes the CV replies into the read branch of handleCommand.
        fragment.pendingValue = null;
        // Clearing addressEdit also fires addressWatcher, since the watcher is attached to this
        // field.
        fragment.addressEdit.setText("");
        fragment.cv1Text.setText("");
        fragment.cv17Text.setText("");
        fragment.cv18Text.setText("");
        fragment.cv29Text.setText("");
        fragment.readPending = true;
        fragment.showWaitDialog();
        // CV29 is read first; its reply's header starts the chain 29, 1, 17, 18 in handleCommand.
        PacketBuilder.sendByIndex(29, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->onReadClick()1");
    }

    /* Validates the entered address and starts programming, beginning with CV29 */
    static void onProgramClick(ProgramAddressFragment fragment) {
        // Integer.MIN_VALUE marks rejected input (outside Utils.valueOne to Utils.maxNumber); in
        // that case nothing is sent and no field or flag changes.
        int address = NumberFieldValidator.validateInput(fragment.addressEdit,
                Utils.valueOne, Utils.maxNumber,
                fragment.getActivity(), R.string.form_program_address_wrong_values_address);

        if (address != Integer.MIN_VALUE) {
            fragment.pendingValue = address;
            fragment.cv1Text.setText("");
            fragment.cv17Text.setText("");
            fragment.cv18Text.setText("");
            fragment.cv29Text.setText("");
            fragment.programPending = true;
            fragment.showWaitDialog();

            // Either sequence needs bit 5 of CV29 checked before the address CVs are written, so
            // both start by reading CV29; the 100 threshold is applied again in handleCommand.
            if (address >= 100) {
                PacketBuilder.sendByIndex(29, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->onProgramClick()1");
            } else {
                PacketBuilder.sendByIndex(29, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->onProgramClick()2");
            }
        }
    }

    static void dismissWaitDialog(ProgramAddressFragment fragment) {
        if (fragment.waitDialog != null) {
            fragment.waitDialog.dismiss();
            // Nulling the field lets showWaitDialog build a fresh dialog for the next sequence.
            fragment.waitDialog = null;
        }
    }

    final void showWaitDialog() {

        FragmentActivity activity = getActivity();
        // At most one dialog exists at a time; without an attached activity no dialog is shown,
        // but the caller still sends its request.
        if ((activity != null) && (waitDialog == null)) {

            waitDialog = new ProgressDialog(activity);
            waitDialog.setTitle(getResources().getString(R.string.form_program_address_dialog_waiting_title));
            waitDialog.setMessage(getResources().getString(R.string.form_program_address_dialog_waiting_message));
            waitDialog.setIndeterminate(true);
            // Cancelling the dialog is handed to OnWaitingCancelListener together with this
            // fragment.
            waitDialog.setOnCancelListener(new OnWaitingCancelListener(this));
            waitDialog.show();
        }
    }

    // </editor-fold>

    // <editor-fold desc="Data Handler">

    @Override
    public final void handleCommand(XpressNetMessage message) {

        // Messages arriving while no sequence runs are dropped here.
        if (readPending || programPending) {

            // The third value carries the status compared with NO_ACK and SHORT_CIRCUIT before any
            // CV data is used.
            int z = PacketBuilder.getThirdValue(message);
            // A decoder error ends the read or programming: the central gets an ack, the view
            // is refreshed and a toast names the error. No further CV is requested.
            if ((z == XpressNetMessage.NO_ACK) || (z == XpressNetMessage.SHORT_CIRCUIT)) {
                // Clearing both flags first makes later replies for the aborted sequence fall
                // through the check at the top.
                readPending = programPending = false;

                PacketBuilder.sendAck(GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleXPressNetCommand()1");

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new RefreshOnlyRunnable(this));
                }

                /* Error Toast */
                if ((activity != null) && (z == XpressNetMessage.SHORT_CIRCUIT)) {
                    activity.runOnUiThread(new ShortCircuitToastRunnable2(this));
                } else if ((activity != null) && (z == XpressNetMessage.NO_ACK)) {
                    activity.runOnUiThread(new NoAckToastRunnable2(this));
                }
                return;
            }

            // The first value is the CV number and the second its value; if either is negative the
            // message is not treated as a CV reply and is ignored.
            int header = PacketBuilder.getFirstValue(message);
            int info = PacketBuilder.getSecondValue(message);
            if ((header >= 0) && (info >= 0)) {

                /* Reading */
                if (pendingValue == null) {

                    /* CV29 */
                    if (header == 29) {

                        /* Bit 5 (= 32) gesetzt? */
                        if ((info & 32) == 32) {

                            Activity activity = getActivity();
                            if (activity != null) {
                                // Example: a CV29 value of 38 has bit 5 set and posts
                                // SetFlagOneRunnable, while 6 has it clear and posts
                                // ResetFlagZeroAltRunnable.
                                activity.runOnUiThread(new SetFlagOneRunnable(this));
                            }
                        } else {

                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new ResetFlagZeroAltRunnable(this));
                            }
                        }

                    /* CV1 */
                    } else if (header == 1) {

                        final int v = info;

                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new SetLowFieldOnlyRunnable(this, v));
                        }

                    /* CV17 */
                    } else if (header == 17) {

                        final int v = info;

                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new SetMidFieldRunnable(this, v));
                        }

                    /* CV18 */
                    } else if (header == 18) {

                        final int v = info;

                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new SetHighFieldOnlyRunnable(this, v));
                        }
                    }

                    /* Read the next CV, in the order CV1, CV17, CV18 */
                    if (header == 29) {
                        // Decided by the reply, not by the fields: their posted updates may not have
                        // run yet, which asked for the same CV again.
                        PacketBuilder.sendByIndex(1, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleRead()1");
                    } else if (header == 1) {
                        // CV1's reply asks for CV17 and CV17's asks for CV18; CV18's reply asks
                        // for nothing more.
                        PacketBuilder.sendByIndex(17, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleRead()2");
                    } else if (header == 17) {
                        PacketBuilder.sendByIndex(18, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleRead()3");
                    }

                    /* All CVs read */
                    if (header == 18) {

                        // The read sequence is finished with the reply for CV18; the fields are
                        // filled by the runnables posted before ReadAddressRunnable.
                        readPending = false;
                        Activity activity = getActivity();
                        if (activity != null) {
                            activity.runOnUiThread(new ReadAddressRunnable(this));
                        }
                    }

                /* Programming */
                } else if (readPending || programPending) {

                    /* Lange Adresse wird auf CV17 und 18 aufgeteilt */
                    if (pendingValue >= 100) {

                        // Worked example: address 1234 gives 1234 / 256 = 4, so CV17 = 4 + 192 =
                        // 196 and CV18 = 1234 - 4 * 256 = 210; (196 - 192) * 256 + 210 gives back
                        // 1234.
                        int cv17Value = (pendingValue / 256) + 192;
                        int cv18Value = pendingValue - ((cv17Value - 192) * 256);

                        /* Step 1: Wenn Bit 5 (32) nicht 1 ist: Wird gesetzt */
                        if (header == 29) {

                            if ((info & 32) == 0) {

                                // Sets bit 5 and keeps the other bits, e.g. a CV29 of 6 is written
                                // back as 38.
                                char value = (char) (info | 32);
                                // The reply to this write comes back with header 29 and bit 5 set,
                                // which takes the else branch below and writes CV17.
                                PacketBuilder.sendIndexed(29, value, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()1");
                            } else {

                                /* Step 2: Bit 5 (32) ist gesetzt, jetzt: Schreibe CV17 */
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new SetFlagOneAltRunnable(this));
                                }

                                // cv17Value and cv18Value are recomputed from pendingValue on
                                // every reply, so nothing needs to be stored between the steps.
                                PacketBuilder.sendIndexed(17, (char) cv17Value, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()2");
                            }

                        /* Step 3: CV17 geschrieben -> Schreibe CV18 */
                        } else if (header == 17) {

                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new SetMidFieldOnlyRunnable(this, info));
                            }

                            // CV18 is written only in response to CV17's reply, which keeps the
                            // write order 29, 17, 18.
                            PacketBuilder.sendIndexed(18, (char) cv18Value, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()3");

                        /* Step 4: CV18 geschrieben */
                        } else if (header == 18) {

                            PacketBuilder.sendAck(GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()4");
                            // The long-address sequence ends with the reply for CV18.
                            programPending = false;

                            Activity activity = getActivity();
                            if (activity != null) {
                                // The CV18 field is filled from the value in the reply, not from
                                // the computed cv18Value.
                                activity.runOnUiThread(new SetHighFieldRunnable(this, info));
                            }
                        }

                    /* Kurze Adresse (< 100): Bit 5 (32) von CV29 muss 0 sein */
                    } else {

                        if (header == 29) {

                            if ((info & 32) == 32) {

                                /* Bit 5 löschen */
                                info &= Integer.parseInt("1111111111011111", 2);
                                // The mask keeps every bit except bit 5 (32), e.g. a CV29 of 38
                                // becomes 6; the reply to this write arrives with bit 5 clear and
                                // leads to the CV1 write.
                                PacketBuilder.sendIndexed(29, (char) info, GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()4");
                            } else {

                                /* Bit 5 ist 0 -> Schreibe CV1 */
                                Activity activity = getActivity();
                                if (activity != null) {
                                    activity.runOnUiThread(new ResetFlagZeroRunnable(this));
                                }
                                // A short address fits in one byte, so pendingValue (below 100) is
                                // written to CV1 unchanged; CV17 and CV18 are not touched in this
                                // sequence.
                                PacketBuilder.sendIndexed(1, (char) pendingValue.intValue(), GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()5");
                            }

                        /* CV1 geschrieben */
                        } else if (header == 1) {

                            // The ack on CV1's reply ends the short-address sequence.
                            PacketBuilder.sendAck(GlobalData.getInstance().loadCentralIp(), "ProgramAddressFragment->handleProgram()6");

                            programPending = false;
                            Activity activity = getActivity();
                            if (activity != null) {
                                activity.runOnUiThread(new SetLowFieldRunnable(this, info));
                            }
                        }

                    }
                }
            }
        }
    }

    // </editor-fold>
}
