/*
 * Main menu with four buttons: control panel, settings, programming and info. Each button gets a
 * click-listener object constructed with this fragment, and the four setters fill the callback
 * fields.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vivid.planet.roco.R;

public class RocoMainFragment extends Fragment {
	/**
	 * Each field stays null until its matching setter is called.
	 */
	ConfirmCallback confirmCallback;
	ResetCallback resetCallback;
	RetryCallback retryCallback;
	CancelCallback cancelCallback;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_main, container, false);

		Button button = (Button)view.findViewById(R.id.c_menu_main_btn_controlpanel);
		button.setOnClickListener(new ConfirmClickListener(this));

		button = (Button)view.findViewById(R.id.c_menu_main_btn_settings);
		// settings uses the reset callback, programming the retry one and info the cancel one.
		button.setOnClickListener(new ResetClickListener(this));

		button = (Button)view.findViewById(R.id.c_menu_main_btn_programming);
		button.setOnClickListener(new RetryClickListener(this));

		button = (Button)view.findViewById(R.id.c_menu_main_btn_info);
		button.setOnClickListener(new MainButtonCClickListener(this));

		return view;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers the fragment for options-menu callbacks.
		this.setHasOptionsMenu(true);
	}

	public final void setControlPanelListener(ConfirmCallback listener) {
		this.confirmCallback = listener;
	}

	public final void setSettingsListener(ResetCallback listener) {
		this.resetCallback = listener;
	}

	public final void setProgrammingListener(RetryCallback listener) {
		this.retryCallback = listener;
	}

	public final void setInfoListener(CancelCallback listener) {
		this.cancelCallback = listener;
	}
}
