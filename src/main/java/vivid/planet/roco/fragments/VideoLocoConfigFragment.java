/*
 * Step-by-step setup dialog whose pages sit in one ViewFlipper and are switched by the small click
 * listeners in this package, each of which reads this fragment's fields. From mode selection the
 * host path goes straight to the host activate page, whose save button sends the default request;
 * the client path runs through SSID, password and a summary page, whose save button sends a
 * controller request with the entered SSID and password. Back buttons step one page back, and the
 * mode page's back button dismisses the dialog.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import vivid.planet.roco.R;
import vivid.planet.roco.model.EncodedValue;

public final class VideoLocoConfigFragment extends DialogFragment {
	/**
	 * Set only by newInstance and passed to the request builders by both save listeners.
	 */
	EncodedValue config;

	public static VideoLocoConfigFragment newInstance(
			final EncodedValue conf) {
		VideoLocoConfigFragment instance = new VideoLocoConfigFragment();
		instance.config = conf;
		return instance;
	}

	/**
	 * Listeners find pages by indexOfChild on these layouts, so they do not depend on the order of
	 * pages in the layout file.
	 */
	ViewFlipper flipper;
	RelativeLayout modeSelectionLayout;
	RelativeLayout hostActivateLayout;
	RelativeLayout clientSsidLayout;
	RelativeLayout clientPasswordLayout;
	RelativeLayout clientActivateLayout;
	/**
	 * Read-only summary fields on the client activate page, filled when leaving the password page.
	 */
	TextView clientSsidValue;
	TextView clientPasswordValue;
	/**
	 * Raw inputs; their text is read again when the client configuration is sent, not taken from
	 * the summary fields.
	 */
	EditText ssidInput;
	EditText passwordInput;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.form_video_loco_config, container,
				false);

		flipper = (ViewFlipper) root.findViewById(R.id.c_form_video_loco_config_switcher);
		modeSelectionLayout = (RelativeLayout) root
				.findViewById(R.id.c_form_video_loco_config_mode_selection);
		hostActivateLayout = (RelativeLayout) root
				.findViewById(R.id.c_form_video_loco_config_host_activate);
		clientSsidLayout = (RelativeLayout) root
				.findViewById(R.id.c_form_video_loco_config_client_ssid);
		clientPasswordLayout = (RelativeLayout) root
				.findViewById(R.id.c_form_video_loco_config_client_password);
		clientActivateLayout = (RelativeLayout) root
				.findViewById(R.id.c_form_video_loco_config_client_activate);
		clientSsidValue = (TextView) root
				.findViewById(R.id.c_form_video_loco_config_client_activate_ssid_value);
		clientPasswordValue = (TextView) root
				.findViewById(R.id.c_form_video_loco_config_client_activate_password_value);
		ssidInput = (EditText) root
				.findViewById(R.id.c_form_video_loco_config_client_ssid_value);
		passwordInput = (EditText) root
				.findViewById(R.id.c_form_video_loco_config_client_password_value);

		// Mode selection page: host, client, and back out of the dialog.
		Button btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_mode_selection_host);
		btn.setOnClickListener(new ShowHostActivateClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_mode_selection_client);
		btn.setOnClickListener(new ShowClientSsidClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_mode_selection_back);
		btn.setOnClickListener(new BackClickListener(this));

		// SSID page: next needs a non-empty SSID, skip does not, and back returns to mode
		// selection.
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_ssid_next);
		btn.setOnClickListener(new SsidNextClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_ssid_jumpover);
		btn.setOnClickListener(new SsidSkipClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_ssid_back);
		btn.setOnClickListener(new BackToModeClickListener(this));

		// Password page: next needs at least eight characters, while skip moves on regardless.
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_password_next);
		btn.setOnClickListener(new PasswordNextClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_password_jumpover);
		btn.setOnClickListener(new SkipPasswordClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_password_back);
		btn.setOnClickListener(new BackToSsidClickListener(this));

		// Both activate pages go one step back: host to mode selection, client to the password
		// page.
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_host_activate_back);
		btn.setOnClickListener(new BackToModeClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_activate_back);
		btn.setOnClickListener(new BackToPasswordClickListener(this));

		// Save buttons start sending, each showing its own progress dialog.
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_host_activate_save);
		btn.setOnClickListener(new SendHostConfigClickListener(this));
		btn = (Button) root
				.findViewById(R.id.c_form_video_loco_config_client_activate_save);
		btn.setOnClickListener(new SendClientConfigClickListener(this));
		return root;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog retval = super.onCreateDialog(savedInstanceState);
		// requestFeature must run before the dialog gets its content, so the title bar is removed
		// right after the dialog is created.
		retval.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		return retval;
	}
}
