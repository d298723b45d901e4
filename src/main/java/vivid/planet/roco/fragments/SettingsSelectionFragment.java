/*
 * Settings menu of seven buttons. onCreateView gives each button a click-listener object built
 * with this fragment, and the seven setters fill the callback fields, each of which stays null
 * until its setter is called.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vivid.planet.roco.R;

public class SettingsSelectionFragment extends Fragment { 
	/**
	 * The letters in the callback types and in the click-listener classes do not line up. The
	 * locos button gets listener A while its field has type ActionCallbackF, and only controls
	 * uses B for both, so check each pairing before changing either side.
	 */
	ActionCallbackF locosListener;

	ActionCallbackB controlsListener;

	ActionCallbackA appSettingsListener;

	ActionCallbackG z21SettingsListener;

	ActionCallbackC exportListener;

	ActionCallbackD importListener;

	ActionCallbackE selectLayoutListener;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(R.layout.menu_settings, container, false);

		Button button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_locos);
		button.setOnClickListener(new SettingsSelectionClickListenerA(this));

		button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_controls);
		button.setOnClickListener(new SettingsSelectionClickListenerB(this));

		button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_app_settings);
		button.setOnClickListener(new SettingsSelectionClickListenerC(this));

		button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_z21_settings);
		button.setOnClickListener(new SettingsSelectionClickListenerD(this));

		button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_export);
		button.setOnClickListener(new SettingsSelectionClickListenerE(this));

		button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_import);
		button.setOnClickListener(new SettingsSelectionClickListenerF(this));

		button = (Button)viewGroup.findViewById(R.id.c_menu_settings_btn_select_layout);
		button.setOnClickListener(new SettingsSelectionClickListenerG(this));

		return viewGroup;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// Only calls super. Unlike the main menu, it does not register for options-menu callbacks.
		super.onCreate(savedInstanceState);
	}

	public final void setLocosListener(ActionCallbackF listener){
		this.locosListener = listener;
	}

	public final void setControlsListener(ActionCallbackB listener){
		this.controlsListener = listener;
	}

	public final void setAppSettingsListener(ActionCallbackA listener){
		this.appSettingsListener = listener;
	}

	public final void setZ21SettingsListener(ActionCallbackG listener){
		this.z21SettingsListener = listener;
	}

	public final void setExportListener(ActionCallbackC listener){
		this.exportListener = listener;
	}

	public final void setImportListener(ActionCallbackD listener){
		this.importListener = listener;
	}

	public final void setSelectLayoutListener(ActionCallbackE listener) {
		this.selectLayoutListener = listener;
	}
}
