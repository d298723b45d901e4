package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vivid.planet.roco.R;

/**
 * Main menu with four buttons. Each click listener is handed this fragment, and the callback
 * fields are package-private.
 */
public class RocoMainFragment extends Fragment {
	ConfirmCallback controlPanelListener;
	RetryCallback settingsListener;
	CancelCallback programmingListener;
	ResetCallback infoListener;

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing container attaches the layout and returns container.
		View view = inflater.inflate(R.layout.menu_main, container);

		Button button = (Button)view.findViewById(R.id.c_menu_main_btn_controlpanel);
		button.setOnClickListener(new MainButtonAClickListener(this));

		button = (Button)view.findViewById(R.id.c_menu_main_btn_settings);
		// Listener letters do not follow button order: settings uses D, programming B and info C.
		button.setOnClickListener(new MainButtonDClickListener(this));

		button = (Button)view.findViewById(R.id.c_menu_main_btn_programming);
		button.setOnClickListener(new MainButtonBClickListener(this));

		button = (Button)view.findViewById(R.id.c_menu_main_btn_info);
		button.setOnClickListener(new MainButtonCClickListener(this));

		return view;
	}

	@Override
	public final void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		this.q();
	}

	public final void setControlPanelListener(ConfirmCallback listener) {
		this.controlPanelListener = listener;
	}

	public final void setSettingsListener(RetryCallback listener) {
		this.settingsListener = listener;
	}

	public final void setProgrammingListener(CancelCallback listener) {
		this.programmingListener = listener;
	}

	public final void setInfoListener(ResetCallback listener) {
		this.infoListener = listener;
	}
}
