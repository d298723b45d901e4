package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.fragments.withcentral.ProgramTrackSmallFragment;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.videostream.VideoStreamView;

/**
 * Dialog fragment for checking video streams
 */
public final class VideoStreamCheckFragment extends android.support.v4.app.DialogFragment {
    /** Loco, can be null */
    Vehicle railobject;
    /** Address */
    EditText addressInput;
    /** Direct Control */
    CheckBox directControlCheckBox;
    /** Restart button */
    ImageButton restartConnectionButton;
    /** Video stream */
    VideoStreamView videoStreamView;
    /** Program Track */
    ProgramTrackSmallFragment programTrackFragment;
    /** Callback for result */
    ResultCallback callback;
    /** Watcher to update the address immediately */
    TextWatcher addressWatcher = new IpTextWatcher(this);

    /**
     * Default constructor
     */
    public VideoStreamCheckFragment() {
        super();
    }

    /**
     * Constructor
     *
     * @param railobject loco for setting up communication
     */
    public VideoStreamCheckFragment(final Vehicle railobject) {
        // railobject may be null or a vehicle that is not a Loco; see onCreateView() for what that leaves
        // unset.
        this.railobject = railobject;
    }

    @Override
    public final void onStart() {
        super.onStart();
        //Set up the dialog
        if (getShowsDialog() && getDialog() != null) {
            // Title and cancel-on-outside-touch are applied only when getShowsDialog() is true and getDialog() is not
            // null.
            Dialog dialog = getDialog();
            dialog.setTitle(R.string.videostream_check_dialog_title);
            dialog.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public final View onCreateView(
            final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.form_videostream_check, container, false);
        // Everything below needs a Loco. For null or any other vehicle, the inflated layout is
        // returned bare and every widget field stays null, so the listeners and restartConnection
        // rely on this branch having run.
        if ((railobject != null) && (railobject instanceof Loco)) {
        	Loco loco = (Loco) railobject;
            //Program Track Fragment
            programTrackFragment = ProgramTrackSmallFragment.newInstance(false);
            // The program track fragment is always added, enabled, but it is hidden in the same
            // transaction while direct control is off. This matches the checkbox state.
            android.support.v4.app.FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.c_videostream_check_program_track, programTrackFragment);
            if (!loco.isDirectControl()) {
                transaction.hide(programTrackFragment);
            }
            transaction.commit();
            //Address
            addressInput = (EditText) rootView.findViewById(R.id.c_videostream_check_ip);
            // A null address leaves the field at its layout default.
            if (loco.getVideoIpAddress() != null) {
                addressInput.setText(loco.getVideoIpAddress());
            }
            // The watcher is attached after setText, so filling in the stored address neither
            // saves nor shows the restart button.
            addressInput.addTextChangedListener(addressWatcher);
            //Direct Control
            directControlCheckBox = (CheckBox) rootView
                    .findViewById(R.id.c_videostream_check_direct_control);
            // The checkbox is set before its listener is attached, so the initial value does not
            // trigger a save and reconnect.
            directControlCheckBox.setChecked(loco.isDirectControl());
            directControlCheckBox
                    .setOnCheckedChangeListener(new DirectControlCheckListener(this));
            //Button
            restartConnectionButton = (ImageButton) rootView
                    .findViewById(R.id.c_videostream_check_restart_connection);
            restartConnectionButton.setOnClickListener(new RestartConnectionListener(this));
            //Video
            videoStreamView = (VideoStreamView) rootView
                    .findViewById(R.id.c_videostream_check_videostream);
            //Button 2
            rootView.findViewById(R.id.c_videostream_check_configure_loco)
                    .setOnClickListener(new ConfigureLocoListener(this));
            rootView.findViewById(R.id.c_videostream_check_startvideo)
                    .setOnClickListener(new StartVideoListener(this));
        }
        return rootView;
    }

    /**
     * Restarts the connection to the central while showing a wait dialog
     */
    void restartConnection() {
        // Needs the widgets from onCreateView() and a Loco in railobject, because both are used without
        // checks. The wait dialog is closed through DismissDialogRunnable.
        ProgressDialog myDialog = new ProgressDialog(getActivity());
        myDialog.setTitle(R.string.videostream_check_dialog_communication_restart_title);
        myDialog.setMessage(getResources().getString(
                R.string.videostream_check_dialog_communication_restart_message));
        myDialog.show();
        GlobalData.getInstance().connectToCentral((Loco) railobject,
                directControlCheckBox.isChecked(),
                getActivity(),
                new DismissDialogRunnable(this, myDialog));
        // The button is hidden right away. IpTextWatcher shows it again after an address edit
        // while direct control is checked.
        restartConnectionButton.setVisibility(View.GONE);
    }

    /**
     * Saves the loco
     */
    public final void saveLoco() {
        // Only a Loco is stored. Because IpTextWatcher calls this on each change, the callback can
        // fire once per keystroke with the same object.
        if ((railobject != null) && (railobject instanceof Loco)) {
            GlobalData.getInstance(getActivity()).insertTrain(railobject);
            if (callback != null) {
                callback.onResult(railobject);
            }
        }
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback fires again on dismiss, even if saveLoco already reported the loco and even
        // when railobject is null.
        if (callback != null) {
            callback.onResult(railobject);
        }
    }
}
