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

import vivid.planet.roco.BaseRocoFragment;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.Utils;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.PacketBuilder;

/**
 * Fragment view for programming CVs directly on the track
 * 
 * The initial state of the fields and the target of the commands can be
 * controlled by setting arguments with the keys initialDisabledKey or
 * directControlKey.
 * 
 */
public class ProgramTrackFragment extends BaseRocoFragment {

  /** key for argument value for the initial state (enabled/disabled) */
  public static String initialDisabledKey = "initialDisabled";

  /** key for argument value for direct/indirect control behavior */
  public static String directControlKey = "directControl";

  // views for multiple use
  /**
   * Views for the programming and reading CVs buttons
   */
  Button programButton, readButton;

  /** indicates that a command response is waiting (self initiated programming) */
  boolean isWaiting = false;

  /** reference to the showed progress dialog */
  ProgressDialog progressDialog;

  /** set to true when it is waiting for a response after a read or program command */
  boolean awaitingResponse = false;

  /**
   * Input fields; their text decides which buttons are enabled, and the address field is read
   * again when a reply arrives.
   */
  EditText addressField, valueField;

  /** if true, commands go to the cached layout name instead of the central ip */
  boolean directControl = false;

  /** layout resource inflated by onCreateView */
  int layoutId = R.layout.form_program_track;

  /** check the current layout for enabling/disabling the buttons */
  final void updateButtons() {

    // Programming needs both fields non-empty; this checks emptiness only, range checks happen at
    // click time.
    programButton.setEnabled((addressField.getText().toString().length() != 0)
        && (valueField.getText().toString().length() != 0));

    // Reading needs just the address.
    readButton.setEnabled((addressField.getText().toString().length() != 0));

  }

  /** textwatcher for the address- and valuefield */
  TextWatcher textWatcher = new TrackTextWatcher(this);

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(layoutId, container, false);
    // create needed references
    addressField = (EditText) view.findViewById(R.id.c_form_program_track_cv_address);
    addressField.addTextChangedListener(textWatcher);

    valueField = (EditText) view.findViewById(R.id.c_form_program_track_cv_value);
    valueField.addTextChangedListener(textWatcher);

    programButton = (Button) view.findViewById(R.id.c_form_program_track_button_program);
    programButton.setOnClickListener(new FirstButtonClickListener(this));

    readButton = (Button) view.findViewById(R.id.c_form_program_track_button_read);
    readButton.setOnClickListener(new SecondButtonClickListener(this));

    // checks if the fields should be disabled on loading
    updateButtons();
    if (getArguments() != null) {
      // Runs after updateButtons() so an initially disabled form is not enabled again by it.
      if (getArguments().getBoolean(initialDisabledKey)) {
        valueField.setEnabled(false);
        addressField.setEnabled(false);
        programButton.setEnabled(false);
        readButton.setEnabled(false);
      }

      // Without this key commands keep going to the saved central ip.
      directControl = getArguments().getBoolean(directControlKey, false);
    }

    return view;

  }

  @Override
  public final void handleCommand(XpressNetMessage xpressNetMessage) {

    // Replies are ignored unless a read or program command from this fragment is outstanding.
    if (awaitingResponse) {
      int specialErrorCode = PacketBuilder.getThirdValue(xpressNetMessage);
      // Either error ends the wait: the flag is cleared, UI work is posted, and the method returns
      // without looking for CV data.
      if (specialErrorCode == XpressNetMessage.NO_ACK
          || specialErrorCode == XpressNetMessage.SHORT_CIRCUIT) {
        awaitingResponse = false;
        Activity activity = getActivity();
        if (activity != null) {
          // The restart is posted before the matching toast; with no activity nothing is posted,
          // but the wait still ends.
          activity.runOnUiThread(new RestartRunnable(this));
          if (specialErrorCode == XpressNetMessage.SHORT_CIRCUIT) {
            activity.runOnUiThread(new ShortCircuitToastRunnable(this));
          } else if (specialErrorCode == XpressNetMessage.NO_ACK) {
            activity.runOnUiThread(new NoAckToastRunnable(this));
          }
        }
        return;
      }

      // Find out if the command is CV related
      int cvNumber = PacketBuilder.getFirstValue(xpressNetMessage);
      int cvValue = PacketBuilder.getSecondValue(xpressNetMessage);
      // ignore other commands
      if (cvNumber < 0 || cvValue < 0) {
        return;
      }

      // check if the cv number we asked for the value is equal to the received
      // cv number
      // if the numbers match, we received the value for our late request.
      int usrTempCvNum = readAddress();
      // The address is read now, not stored at send time, so editing it while waiting changes
      // which reply matches. Bad input gives Integer.MIN_VALUE, which never equals a non-negative
      // cvNumber.
      if (usrTempCvNum == cvNumber) {

        // update UI and show dialog, since the thread is not the main thread we
        // need to do on UI thread
        Activity activity = getActivity();
        if (activity != null) {
          activity.runOnUiThread(new ShowConfirmDialogRunnable(this, cvNumber, cvValue));
        }

        // final cleanup for pending states
        PacketBuilder.sendAck(getCommand(), "ProgramTrackFragment->handleXPressNetCommand()");

        // Cleared only on a matching reply; other CV replies leave the wait open.
        awaitingResponse = false;
      }
    }
  }

  /**
   * check the address field for valid input
   * 
   * @return Integer.MIN_VALUE on error, otherwise the parsed address
   */
  private int readAddress() {
    // Returns Integer.MIN_VALUE when the text is outside Utils.one to Utils.kibibyte.
    return NumberFieldValidator.validateInput(addressField, Utils.one, Utils.kibibyte,
        getActivity(), R.string.form_program_track_wrong_values_cvaddress);
  }

  /**
   * program button was clicked
   */
  public final void onProgramClick() {
    // if inputs for cv value or address are wrong, an error
    // dialog will be shown.
    int cvAddr = readAddress();
    // The value must lie between Utils.zero and Utils.maxUnsignedByte.
    int cvValue = NumberFieldValidator.validateInput(valueField, Utils.zero,
        Utils.maxUnsignedByte, getActivity(), R.string.form_program_track_wrong_values_cvvalue);
    // Nothing is sent and no dialog is shown if either field failed.
    if (cvAddr == Integer.MIN_VALUE || cvValue == Integer.MIN_VALUE) {
      return;
    }
    // inputs are ok
    showWaitingDialog();
    // Set before sending so a reply arriving right after the send is not dropped.
    awaitingResponse = true;
    // The char casts assume the validated values are non-negative and below 65536.
    PacketBuilder.sendIndexed((char) cvAddr, (char) cvValue, getCommand(),
        "ProgramTrackFragment->onProgramClick()");
  }

  /**
   * format of the result dialog's message; it takes the CV number, then its value.
   */
  final String getConfirmMessageFormat() {
    return getResources().getString(R.string.form_program_track_dialog_confirm_program_message);
  }

  /**
   * convenience method for deciding which command has to be used.
   * 
   * @return is directControl is true, then the actual layout name will be used,
   *         otherwise the saved central ip name.
   */
  private String getCommand() {
    // Evaluated on every send, so a changed layout name or central ip applies to the next command.
    return directControl ? GlobalData.getInstance().getCachedLayoutName() : GlobalData
        .getInstance().loadCentralIp();
  }

  /**
   * send message for reading out the CV and show the loading dialog.
   */
  public final void onReadClick() {
    // if inputs for cv value or address are wrong, an error
    // dialog will be shown.
    int cvAddr = readAddress();
    // An invalid address sends nothing and shows no dialog.
    if (cvAddr == Integer.MIN_VALUE) {
      return;
    }
    // inputs are ok
    showWaitingDialog();
    awaitingResponse = true;
    PacketBuilder.sendByIndex((char) cvAddr, getCommand(),
        "ProgramTrackFragment->onReadClick()");
  }

  /**
   * shows the waiting dialog and sets isWaiting to true.
   */
  @SuppressWarnings("deprecation")
  private void showWaitingDialog() {
    // getActivity() is null once detached; then no dialog is shown, but isWaiting is still set.
    FragmentActivity activity = getActivity();
    if (activity != null) {
      // show dialog
      progressDialog = new ProgressDialog(activity);
      progressDialog.setTitle(R.string.form_program_track_dialog_waiting_response_title);
      progressDialog.setMessage(getResources().getString(
          R.string.form_program_track_dialog_waiting_response_message));
      progressDialog.setIndeterminate(true);
      progressDialog.show();
    }
    isWaiting = true;
  }

  /**
   * Dismissed waiting dialog and set isWaiting to false.
   */
  public final void dismissWaitingDialog() {
    // A second call finds null and only resets isWaiting.
    if (progressDialog != null) {
      progressDialog.dismiss();
      progressDialog = null;
    }
    isWaiting = false;
  }

  @Override
  public final void onPause() {
    // Sent before super.onPause() on every pause, to the same target as the commands, whether or
    // not a command is outstanding.
    PacketBuilder.sendAck(getCommand(), "ProgramTrackFragment->onPause()");
    super.onPause();
  }
}
