package vivid.planet.roco.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import vivid.planet.roco.R;
import vivid.planet.roco.ValueListener;
import vivid.planet.roco.model.Packet;

/**
 * Menu of programming entry points. The LNCV button appears only after onValue reports a suitable
 * version and mode.
 */
public class ProgrammingSelectionFragment extends Fragment implements ValueListener {
	ReloadableCallback mainListener;

	FinishableCallback trackListener;

	RefreshableCallback addressListener;

	ResettableCallback programmingListener;

	Button lncvButton;

	/**
	 * These -1 values keep the LNCV button hidden until onValue delivers real ones.
	 */
	double version = -1;
	int mode = -1;

	static void notifyProgrammingListener(ProgrammingSelectionFragment fragment) {
		if(fragment.programmingListener != null){
			fragment.programmingListener.onReset();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_programming, container, false);

		Button button = (Button)view.findViewById(R.id.c_menu_programming_onmain);
		button.setOnClickListener(new ProgrammingFirstButtonListener(this));

		button = (Button)view.findViewById(R.id.c_menu_programming_track);
		button.setOnClickListener(new ProgrammingSecondButtonListener(this));

		button = (Button)view.findViewById(R.id.c_menu_programming_address);
		button.setOnClickListener(new ProgrammingThirdButtonListener(this));

		this.lncvButton = (Button)view.findViewById(R.id.c_menu_programming_lncv);
		this.lncvButton.setOnClickListener(new ProgrammingResetClickListener(this));

		this.updateLncvVisibility();

		return view;
	}

	private void updateLncvVisibility() {
		// Shows the button only for version 1.2 or later and a mode other than CODE_514 and
		// CODE_515, and hides it again when the mode comes after the version: the central's two
		// answers come in either order. It is posted with runOnUiThread, so callers may be on any
		// thread. Before onCreateView the button is null and nothing happens, and onCreateView
		// checks again.
		boolean show = this.version >= 1.2 && this.mode != Packet.CODE_514 && this.mode != Packet.CODE_515;
		Activity activity = this.getActivity();
		if(this.lncvButton != null && activity != null) {
			activity.runOnUiThread(new ProgrammingShowViewRunnable(this, show));
		}
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void onValue(double version, int mode) {
		this.version = version;
		this.mode = mode;
		this.updateLncvVisibility();
	}

	public final void setMainListener(ReloadableCallback listener) {
		this.mainListener = listener;
	}

	public final void setTrackListener(FinishableCallback listener) {
		this.trackListener = listener;
	}

	public final void setAddressListener(RefreshableCallback listener) {
		this.addressListener = listener;
	}

	public final void setProgrammingListener(ResettableCallback listener) {
		this.programmingListener = listener;
	}
}
