/*
 * Drives LNCV access on a LocoNet module through the central: a scan for modules with an order
 * number, a read of one CV and a write of one CV. Each click validates the fields, stores address,
 * moduleNumber, cvNumber and cvValue, sets one pending flag and calls startProgrammingMode.
 * handleFeedback then checks the flags in the order readPending, setPending, writePending,
 * awaitingResponse and sends the next request. The scan and the read hand over to
 * awaitingResponse, whose reply carries the value shown in the form, and a failed result goes to
 * showError.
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

import java.util.Date;

import vivid.planet.roco.BaseRocoFragment;
import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketBuilder;

/**
 * A Fragment to read/write LNCVs of a LocoNet module.
 */
public class ProgramLNCVFragment extends BaseRocoFragment {

    // <editor-fold desc="Variables">

    /* User Interface Components */
    ProgressDialog waitDialog;
    EditText orderNumberEdit, moduleNrEdit, cvNrEdit, cvValueEdit;
    Button scanButton, readButton, writeButton;

    /* Variables */
    int address = 0, moduleNumber = 0, cvNumber = 0, cvValue = 0;
    /**
     * handleFeedback serves only the first true flag per packet, so each click handler sets
     * exactly one of readPending, setPending and writePending.
     */
    boolean readPending = false, setPending = false, awaitingResponse = false, writePending = false;
    /**
     * Reset to the current time each time startProgrammingMode sends its request.
     */
    Date startTime = null;

    // </editor-fold>

    // <editor-fold desc="RocoFragment Implementation">

    TextWatcher inputWatcher = new LncvTextWatcher(this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.form_program_lncv, container, false);

        /* UI Interaction Setup */
        scanButton = (Button) view.findViewById(R.id.c_form_program_lncv_button_scan);
        scanButton.setOnClickListener(new LncvFirstClickListener(this));

        readButton = (Button) view.findViewById(R.id.c_form_program_lncv_button_read);
        readButton.setOnClickListener(new LncvSecondClickListener(this));

        writeButton = (Button) view.findViewById(R.id.c_form_program_lncv_button_write);
        writeButton.setOnClickListener(new LncvThirdClickListener(this));

        Button clearButton = (Button) view.findViewById(R.id.c_form_program_lncv_button_clear);
        clearButton.setOnClickListener(new ClearFieldsClickListener(this));

        orderNumberEdit = (EditText) view.findViewById(R.id.c_form_program_lncv_edittext_ordernumber);
        moduleNrEdit = (EditText) view.findViewById(R.id.c_form_program_lncv_edit_modulenr);
        cvNrEdit = (EditText) view.findViewById(R.id.c_form_program_lncv_edit_cvnr);
        cvValueEdit = (EditText) view.findViewById(R.id.c_form_program_lncv_edit_cvval);

        /* Text listener */
        moduleNrEdit.addTextChangedListener(inputWatcher);
        orderNumberEdit.addTextChangedListener(inputWatcher);
        cvNrEdit.addTextChangedListener(inputWatcher);
        cvValueEdit.addTextChangedListener(inputWatcher);
        return view;
    }

    // </editor-fold>

    // <editor-fold desc="Handler">

    /* Reading needs order number, module number and CV number; writing also needs the CV value */
    static void updateButtons(ProgramLNCVFragment fragment) {
        boolean hasOrderNumber = fragment.orderNumberEdit.getText().toString().length() != 0;
        boolean hasModuleNr = fragment.moduleNrEdit.getText().toString().length() != 0;
        boolean hasCvNr = fragment.cvNrEdit.getText().toString().length() != 0;
        boolean hasCvValue = fragment.cvValueEdit.getText().toString().length() != 0;

        // Reading needs order number, module number and CV number; writing also needs the CV
        // value.
        fragment.readButton.setEnabled(hasOrderNumber && hasModuleNr && hasCvNr);
        fragment.writeButton.setEnabled(hasOrderNumber && hasModuleNr && hasCvNr && hasCvValue);
    }

    /* Searches for modules with the entered order number */
    static void onScanClick(ProgramLNCVFragment fragment) {
        // Passing true lets an empty or 0 order number through for the scan.
        int number = fragment.parseLocoAddress(true);
        if (number != Integer.MIN_VALUE) {
            fragment.address = number;
            fragment.showWaitDialog();
            if (fragment.address == 0) {
                // An order number of 0 is sent as 65535, and the scan always uses module 65535, so
                // an empty field scans with 65535 and 65535.
                fragment.address = 65535;
            }
            fragment.moduleNumber = 65535;
            fragment.readPending = true;
            fragment.startProgrammingMode();
            // The CV fields are emptied before the scan's reply arrives.
            fragment.cvNrEdit.setText("");
            fragment.cvValueEdit.setText("");
        }
    }

    static void onReadClick(ProgramLNCVFragment fragment) {
        int module = fragment.getModuleNumber();
        // Passing false rejects an empty or 0 order number here, unlike the scan.
        int number = fragment.parseLocoAddress(false);
        int cv = fragment.getCvNumber();
        if (number != Integer.MIN_VALUE && module != Integer.MIN_VALUE && cv != Integer.MIN_VALUE) {
            fragment.moduleNumber = module;
            fragment.address = number;
            fragment.cvNumber = cv;
            fragment.showWaitDialog();
            // setPending is the flag for reading a single CV; readPending belongs to the scan.
            fragment.setPending = true;
            fragment.startProgrammingMode();
        }
    }

    static void onWriteClick(ProgramLNCVFragment fragment) {
        int number = fragment.parseLocoAddress(false);
        int module = fragment.getModuleNumber();
        int cv = fragment.getCvNumber();
        // CV values range from 0 to 65535, the same 16 bits decoded from a reply in
        // handleFeedback.
        int value = NumberFieldValidator.validateInput(fragment.cvValueEdit, 0, 65535, fragment.getActivity(), 0);
        if (number != Integer.MIN_VALUE && module != Integer.MIN_VALUE && cv != Integer.MIN_VALUE && value != Integer.MIN_VALUE) {
            fragment.address = number;
            fragment.moduleNumber = module;
            fragment.cvNumber = cv;
            fragment.cvValue = value;
            fragment.showWaitDialog();
            fragment.writePending = true;
            fragment.startProgrammingMode();
        }
    }

    final void showWaitDialog() {
        FragmentActivity activity = getActivity();
        if ((activity != null) && (waitDialog == null)) {

            waitDialog = new ProgressDialog(activity);
            waitDialog.setTitle("Waiting");
            waitDialog.setMessage("Warte auf Antwort vom LocoNet-Modul...");
            waitDialog.setIndeterminate(true);
            // Not cancelable, so the dialog stays up until it is dismissed from code.
            waitDialog.setCancelable(false);
            waitDialog.show();

            // Started once per shown dialog, since the guard above skips it while a dialog exists.
            Thread afterWaitingThread = new Thread(new WaitForResponseRunnable(this), "ProgramLNCVFragmentAfterWaitingForLocoNet-Module");
            afterWaitingThread.start();
        }
    }

    final int getCvNumber() {
        // CV numbers are accepted from 0 to 9999.
        return NumberFieldValidator.validateInput(cvNrEdit, 0, 9999, getActivity(), 0);
    }

    // </editor-fold>

    // <editor-fold desc="Data Handler">

    private int parseLocoAddress(boolean clear) {

        int number = 0;

        String value = orderNumberEdit.getText().toString();
        if (value.length() != 0) {
            number = Integer.valueOf(value);
        }

        // An empty field counts as 0. Values below 100 are rejected, except 0 when clear is true;
        // values above 99999 are rejected, except for 655350.
        if (((number < 100) && !(clear && (number == 0))) || ((number > 99999) && (number != 655350))) {

            orderNumberEdit.setError("100 - 99999 oder 655350");
            return Integer.MIN_VALUE;

        } else if (value.length() > 4) {

            // Worked example: "655350" becomes 65535 and "12345" becomes 1234, while "100" to
            // "9999" stay as entered.
            number /= 10;
        }

        return number;
    }

    final int getModuleNumber() {
        return NumberFieldValidator.validateInput(moduleNrEdit, 0, 65535, getActivity(), 0);
    }

    final void startProgrammingMode() {
        startTime = new Date();
        // Sends address and module number; the caller's pending flag decides how handleFeedback
        // treats the reply.
        PacketBuilder.sendPosition(address, moduleNumber, "ProgramLNCVFragment->startProgramingMode()1");
    }

    @Override
    public final void handleFeedback(Packet packet) {

        /* While reading the result of the module search */
        if (readPending) {

            // Each flag is cleared before the next request is sent, so the following packet
            // reaches the awaitingResponse branch.
            readPending = false;

            /* Getting the result and process it */
            int result = PacketBuilder.decodeResult(packet);

            /* When module is available read CV 0 */
            if (result == 1) {

                // The module number decoded from the reply replaces the entered one and is used to
                // read CV 0.
                int nr = PacketBuilder.decodeFlags(packet);
                awaitingResponse = true;
                PacketBuilder.sendPositionAlt(nr, 0, "ProgramLNCVFragment->handleRocoData()1");
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ResetCountRunnable(this));
                }

            } else if (result == 0) {

                // Results other than 0 and 1 neither show an error nor send a request, and no flag
                // is left set.
                showError(packet);
            }

        } else if (setPending) {

            setPending = false;

            awaitingResponse = true;
            // Reads CV cvNumber from the module at address; the value comes back to the
            // awaitingResponse branch.
            PacketBuilder.sendPositionAlt(address, cvNumber, "ProgramLNCVFragment->handleRocoData()2");

        } else if (writePending) {

            writePending = false;

            // No flag is set for a reply to the write; ReadDoneRunnable follows on its own thread.
            PacketBuilder.sendTriple(address, cvNumber, cvValue, "ProgramLNCVFragment->handleRocoData()3");

            /* Stop programming mode for this LNCV module */
            Thread stopProgModeThread = new Thread(new ReadDoneRunnable(this), "ProgramLNCVFragmentStopProgramingModeForAllLNCVAfterSetCVValue");
            stopProgModeThread.start();

        } else if (awaitingResponse) {

            awaitingResponse = false;

            /* Show result */
            int result = PacketBuilder.decodeResult(packet);
            if (result == 1) {

                int nr = PacketBuilder.decodeFlags(packet);
                byte[] data = packet.toBytes();

                byte infoByte = data[10];
                // The shift binds tighter than &, so data[16] is shifted first and the mask keeps
                // its low eight bits as the high byte; the 0x00ff mask below drops the sign
                // extension of data[15]. Example: data[16] 0x12 and data[15] 0x34 give 0x1234.
                int value = 0xff00 & (data[16]) << 8;

                value |= 0x00ff & data[15];

                /* The high bits of both value bytes are carried in the info byte */
                if ((infoByte & 0x10) == 0x10) {
                    // Example: data[15] of 0x05 with bit 0x10 set in the info byte gives 0x85.
                    value |= 0x80;
                }

                if ((infoByte & 0x20) == 0x20) {
                    value |= 0x8000;
                }

                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ShowValuesRunnable(this, value, nr));
                }

                // sendAll follows only a successfully shown value, not an error.
                PacketBuilder.sendAll("ProgramLNCVFragment->handleRocoData()5");

            } else if (result == 0) {

                showError(packet);
            }
        }
    }

    private void showError(Packet packet) {
        Activity activity = getActivity();

        getResources();

        String message = "";
        // Byte 6 holds the error code; Java bytes are signed, so a 0xFF byte arrives as -1, and
        // codes not listed leave the message empty.
        byte msg = packet.toBytes()[6];

        switch (msg) {
            case 0:
                message = "Generic Error";
                break;
            case 1:
                message = "LNCV does not exist";
                break;
            case 2:
                message = "LNCV is read only";
                break;
            case 3:
                message = "Value is out of range";
                break;
            case 127:
                message = "";
                break;
            case -1:
                message = "Komischer Fehler";
                break;
        }

        if (activity != null) {
            // The dialog is posted even when the message is empty.
            activity.runOnUiThread(new LncvErrorDialogRunnable(this, message));
        }
    }

    @Override
    public final void onConnected() {

        byte[] data = new byte[8];
        data[0] = 8;
        data[1] = 0;
        data[2] = 80;
        data[3] = 0;
        data[4] = 0;
        data[5] = 0;
        data[6] = 0;
        data[7] = 1;
        // Sends the same fixed eight bytes on every connect; this fragment handles no reply to
        // them.
        NetworkUtils.sendBytes(data, "ProgramLNCVFragment->onRocoCentralConnected()1");
    }

    @Override
    public final void onPause() {
        // Gives back the app's broadcast flags, which onConnected narrowed to LocoNet only.
        CommandMessages.sendInit("ProgramLNCVFragment->onPause()1");
        super.onPause();
    }

    // </editor-fold>
}
