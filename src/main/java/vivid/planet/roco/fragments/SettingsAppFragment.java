/*
 * Dialog fragment for the app settings. It inflates the settings form, fills each control from the
 * GlobalData singleton and attaches a small listener per control that writes changes straight back
 * to GlobalData. The controls are kept in package-private fields so those listener classes can
 * read their current state, and onCreateView must have assigned them before any listener fires.
 * The restart button is handled here: it saves the typed central IP and restarts the connection
 * behind a progress dialog. RocoCentral.restartConnection receives two Runnables, one that toasts
 * success and one that dismisses the dialog.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.model.GlobalData;

public final class SettingsAppFragment extends android.support.v4.app.DialogFragment implements View.OnClickListener {

    /**
     * Holds the stop and voltage buttons. StopButtonListener maps its selection back to a stored
     * value, and no selection means STATE_2.
     */
    ButtonGroup stopButtonGroup;
    ToggleButton callToggle;
    ToggleButton homeToggle;
    ToggleButton whipeToggle;
    EditText turnoutTimeField;
    ToggleButton invertDirectionToggle;
    ToggleButton showAddressToggle;
    ToggleButton usePasswordToggle;
    EditText passwordField;
    /**
     * Created with the fragment, before any view exists. It reads turnoutTimeField only on text
     * changes, which can only come after onCreateView assigns that field.
     */
    TextWatcher turnoutTimeWatcher = new TurnoutTimeWatcher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only applies when shown as a dialog. A tap outside closes it, the title is set, and the
        // window resizes when the soft keyboard opens.
        if (getShowsDialog()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(R.string.form_settings_app_dialog_title);
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.form_settings_app, container, false);

        // The IP field is not stored in a field, so onClick looks it up again through getView().
        EditText editTextIP = (EditText) v.findViewById(R.id.c_form_settings_app_editText_ip);
        editTextIP.setText(GlobalData.getInstance(getActivity()).loadCentralIp());

        Button buttonRestartSocket = (Button) v.findViewById(R.id.c_form_settings_app_button_restart_socket);
        // The restart button is the only control that calls this fragment's own onClick.
        buttonRestartSocket.setOnClickListener(this);

        // STATE_0 preselects the stop button and STATE_1 the voltage button. Any other value, such
        // as STATE_2, leaves both unselected.
        int stopSetting = GlobalData.getInstance(getActivity()).getStopSetting();
        stopButtonGroup = new ButtonGroup();
        Button buttonStopTypeStop = v.findViewById(R.id.c_form_settings_app_tb_stop_stop);
        stopButtonGroup.addButtonToGroup(buttonStopTypeStop);
        if (stopSetting == GlobalData.STATE_0) {
            stopButtonGroup.select(buttonStopTypeStop);
        }
        Button buttonStopTypeVoltage = v.findViewById(R.id.c_form_settings_app_tb_stop_voltage);
        stopButtonGroup.addButtonToGroup(buttonStopTypeVoltage);
        if (stopSetting == GlobalData.STATE_1) {
            stopButtonGroup.select(buttonStopTypeVoltage);
        }
        stopButtonGroup.setClickListener(new StopButtonListener(this));

        // DIRECTION_BACKWARD shows the toggle checked and DIRECTION_FORWARD unchecked. Any other
        // stored value keeps the layout's default state.
        int callSetting = GlobalData.getInstance(getActivity()).getCallSetting();
        callToggle = v.findViewById(R.id.c_form_settings_app_call);
        if (callSetting == GlobalData.DIRECTION_FORWARD) {
            callToggle.setChecked(false);
        } else if (callSetting == GlobalData.DIRECTION_BACKWARD) {
            callToggle.setChecked(true);
        }
        callToggle.setOnClickListener(new CallToggleListener(this));

        homeToggle = v.findViewById(R.id.c_form_settings_app_home);
        // MODE_0 shows the toggle checked and MODE_1 unchecked. Other values keep the layout
        // default.
        int homeSetting = GlobalData.getInstance(getActivity()).getHomeSetting();
        if (homeSetting == GlobalData.MODE_0) {
            homeToggle.setChecked(true);
        } else if (homeSetting == GlobalData.MODE_1) {
            homeToggle.setChecked(false);
        }
        homeToggle.setOnClickListener(new HomeToggleListener(this));

        whipeToggle = v.findViewById(R.id.c_form_settings_app_whipe);
        // Only OPTION_0 checks the toggle, and every other value unchecks it. WhipeToggleListener
        // then writes OPTION_1 for the unchecked state.
        if (GlobalData.getInstance(getActivity()).getWipeSetting() == GlobalData.OPTION_0) {
            whipeToggle.setChecked(true);
        } else {
            whipeToggle.setChecked(false);
        }
        whipeToggle.setOnClickListener(new WhipeToggleListener(this));

        invertDirectionToggle = v.findViewById(R.id.c_form_settings_app_invert_loco_direction);
        invertDirectionToggle.setChecked(GlobalData.getInstance(getActivity()).isInvertDirection());
        invertDirectionToggle.setOnClickListener(new InvertDirectionListener(this));

        turnoutTimeField = v.findViewById(R.id.c_form_settings_app_turnout_switch_time);
        turnoutTimeField.setText(String.valueOf(GlobalData.getInstance(getActivity()).getTurnoutSwitchTime()));
        // The watcher is added after setText, so loading the stored time does not run validation
        // or write the value back.
        turnoutTimeField.addTextChangedListener(turnoutTimeWatcher);

        showAddressToggle = v.findViewById(R.id.c_form_settings_app_show_turnout_address);
        showAddressToggle.setChecked(GlobalData.getInstance(getActivity()).isShowAddress());
        showAddressToggle.setOnClickListener(new ShowAddressListener(this));

        usePasswordToggle = v.findViewById(R.id.c_form_settings_app_use_password);
        usePasswordToggle.setChecked(GlobalData.getInstance(getActivity()).isUsePassword());
        usePasswordToggle.setOnClickListener(new UsePasswordListener(this));

        passwordField = v.findViewById(R.id.c_form_settings_app_password);
        passwordField.setText(GlobalData.getInstance(getActivity()).getPassword());
        // The watcher is added after setText, so loading the stored password does not save it
        // again or show the "saved" toast.
        passwordField.addTextChangedListener(new PasswordWatcher(this));

        return v;
    }

    @Override
    public void onClick(View v) {
        // Reads the address typed into the IP field. getView() is non-null here because the click
        // comes from a button inside that view.
        EditText editTextIP = this.getView().findViewById(R.id.c_form_settings_app_editText_ip);
        String value = editTextIP.getText().toString();

        String localIP = NetworkUtils.findLocalIpAddress();
        // The device's own local address is refused with a long toast, and nothing is saved or
        // restarted.
        if (localIP.equals(value)) {
            Toast toast = Toast.makeText(
                    getActivity(),
                    R.string.form_settings_app_ipaddress_of_device_not_z21,
                    Toast.LENGTH_LONG);
            toast.show();
        } else {
            // The new address is stored before the restart starts, so it is kept whatever the
            // restart does.
            GlobalData.getInstance().setCentralIp(value);
            // The progress dialog stays up until DismissDialogTask runs; restartConnection
            // receives the typed value directly.
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setTitle(R.string.form_settings_app_dialog_save_restart_title);
            dialog.setMessage(getResources().getString(
                    R.string.form_settings_app_dialog_save_restart_message));
            dialog.show();

            RocoCentral.restartConnection(value, getActivity(),
                    new ConnectSuccessToast(this),
                    new DismissDialogTask(this, dialog));
        }
    }
}
