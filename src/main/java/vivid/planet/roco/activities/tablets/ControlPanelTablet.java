/*
 * Runs the tablet driving screen. In landscape it fills a left and a right slot, and in portrait a
 * single fullscreen central slot, each with either a ControlPanelFragment or a ControlsFragment
 * chosen from a string stored in GlobalData under the slot's key. The stored string is "nothing",
 * or "control" optionally followed by ";" and a loco id, or "controls;" followed by a page index.
 * onCreate parses it, and describeFragment writes it back from the live fragments on pause, on
 * state saving and when leaving by back. onResume starts and binds ConnectionService and onPause
 * unbinds it, so those two calls must stay paired.
 */
package vivid.planet.roco.activities.tablets;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import vivid.planet.roco.ConnectionListener;
import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.NumberFieldValidator;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.driverscab.editor.EditorDialogController;
import vivid.planet.roco.fragments.ControlCallback;
import vivid.planet.roco.fragments.ControlPanelFragment;
import vivid.planet.roco.fragments.ControlsFragment;
import vivid.planet.roco.fragments.StatusListener;
import vivid.planet.roco.interfaces.UpdateListener;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.views.StatusBar;

public class ControlPanelTablet extends RocoCentralManagerActivity {
	/**
	 * The slot keys double as GlobalData setting names. The two prefixes are the first
	 * ";"-separated field of a saved slot state, and DEFAULT_STATE stands in when nothing is
	 * stored.
	 */
	public static String DEFAULT_STATE = "nothing",
			CONTROL_STATE_PREFIX = "control",
			CONTROLS_STATE_PREFIX = "controls",
			CENTRAL_KEY = "central", LEFT_KEY = "left", RIGHT_KEY = "right";

	/**
	 * In portrait the central slot reuses leftPanelFragment and leftControlsFragment, so the
	 * cleanup in onDestroy and onPause through these fields covers all three slots.
	 */
	ControlPanelFragment leftPanelFragment, rightPanelFragment;
	ControlsFragment leftControlsFragment, rightControlsFragment;
	/**
	 * Returned by getControlsIndex; nothing in this class assigns them, so here they keep their
	 * default of 0.
	 */
	int leftIndex, rightIndex;

	/**
	 * The fragment currently shown in each slot. It is null when the slot's saved state matched
	 * neither prefix or the slot does not exist in the current orientation.
	 */
	Fragment leftFragment, rightFragment, centralFragment;

	StatusBar statusBar;

	EditorDialogController connectionServiceConnection;

	/**
	 * Each PanelSlot is bound to one slot key; onBackPressed reads its visible flag and calls
	 * hideSlot.
	 */
	PanelSlot leftStateListener = new PanelSlot(this, this, LEFT_KEY),
			rightStateListener = new PanelSlot(this, this, RIGHT_KEY),
			centralStateListener = new PanelSlot(this, this, CENTRAL_KEY); // hide
																				// slots

	UpdateListener leftControlsListener = new ControlPanelListener(this),
			rightControlsListener = new ControlPanelLoadListener(this),
			centralControlsListener = new FullscreenPanelHandler(this);

	ControlCallback panelCallback = new PanelVisibilityHandler(this);

	// the central slot shares the left controls fragment
	ControlsFragment getControlsFragment(String key) {
		if (key.equals(LEFT_KEY) || key.equals(CENTRAL_KEY))
			return leftControlsFragment;
		if (key.equals(RIGHT_KEY))
			return rightControlsFragment;
		return null;
	}

	UpdateListener getControlsListener(String key) {
		if (key.equals(LEFT_KEY))
			return leftControlsListener;
		if (key.equals(RIGHT_KEY))
			return rightControlsListener;
		if (key.equals(CENTRAL_KEY))
			return centralControlsListener;
		return null;
	}

	/**
	 * Central lookups fall back to the left index, as in getControlsFragment, and unknown keys
	 * give 0 rather than null.
	 */
	int getControlsIndex(String key) {
		if (key.equals(LEFT_KEY) || key.equals(CENTRAL_KEY))
			return leftIndex;
		if (key.equals(RIGHT_KEY))
			return rightIndex;
		return 0;
	}

	/**
	 * Unlike the controls getters, the central key has its own field here; unknown keys give null.
	 */
	Fragment getSlotFragment(String key) {
		if (key.equals(LEFT_KEY))
			return leftFragment;
		if (key.equals(RIGHT_KEY))
			return rightFragment;
		if (key.equals(CENTRAL_KEY))
			return centralFragment;
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Listeners are cleared so the fragments stop holding this activity's listener objects
		// once it is destroyed. Each field is null-checked because only the fragments built for
		// the current orientation and saved states exist.
		if (leftPanelFragment != null) {
			leftPanelFragment.releaseResources();
			leftPanelFragment.setListener((StatusListener) null);
		}
		if (leftControlsFragment != null) {
			leftControlsFragment.setPageListener((UpdateListener) null);
		}
		if (rightControlsFragment != null) {
			rightControlsFragment.setPageListener((UpdateListener) null);
		}
		if (rightPanelFragment != null) {
			rightPanelFragment.releaseResources();
			rightPanelFragment.setListener((StatusListener) null);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tablet_control_panel);
		// Keeps the display awake for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		statusBar = (StatusBar) findViewById(R.id.c_act_tablet_control_panel_statusbar);
		statusBar.setDispatchListener(new PanelToggleClickListener(this));

		setListener(statusBar);

		// Orientation is read once here; onConfigurationChanged relaunches the activity so that
		// this method runs again for the new orientation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			String leftString = GlobalData.getInstance(getApplicationContext())
					.loadSetting(LEFT_KEY);
			// A missing setting is treated as DEFAULT_STATE, which builds a control panel with no
			// loco selected.
			if (leftString == null)
				leftString = DEFAULT_STATE;
			// For example "control;12" splits into ["control","12"] and gives a panel that selects
			// loco 12, while "controls;3" gives a ControlsFragment on page 3. Any other text
			// leaves the slot empty and leftFragment null, and a non-numeric second field makes
			// Integer.valueOf throw NumberFormatException.
			String[] cleftString = leftString.split(";");

			if (leftString.equals(DEFAULT_STATE)
					|| cleftString[0].equals(CONTROL_STATE_PREFIX)) {
				leftPanelFragment = new ControlPanelFragment();
				leftPanelFragment.setCallbacks(panelCallback);
				leftPanelFragment.showDriversCabSwitch();
				leftFragment = leftPanelFragment;
				leftPanelFragment.setListener(leftStateListener);
				ft.replace(R.id.c_act_tablet_control_panel_left_placeholder,
						leftFragment);
				if (cleftString != null && cleftString[0].equals(CONTROL_STATE_PREFIX)) {
					// A bare "control" splits into one field, so no loco is selected.
					if (cleftString.length >= 2)
						leftPanelFragment
								.selectLocoById(Integer
										.valueOf(cleftString[1])
										.intValue());
				}
			} else if (cleftString[0].equals(CONTROLS_STATE_PREFIX)) {
				leftControlsFragment = new ControlsFragment();
				ft.replace(R.id.c_act_tablet_control_panel_left_placeholder,
						leftControlsFragment);
				leftControlsFragment.setPageListener(leftControlsListener);
				if (cleftString != null && cleftString.length > 1)
					leftControlsFragment.setCurrentPage(Integer
							.valueOf(cleftString[1]).intValue());
				leftFragment = leftControlsFragment;
			}

			// The right slot is parsed the same way as the left, but with rightStateListener and
			// rightControlsListener attached.
			String rightString = GlobalData.getInstance(this).loadSetting(
					RIGHT_KEY);
			if (rightString == null)
				rightString = DEFAULT_STATE;
			String[] crightString = rightString.split(";");

			if (rightString.equals(DEFAULT_STATE)
					|| crightString[0].equals(CONTROL_STATE_PREFIX)) {
				rightPanelFragment = new ControlPanelFragment();
				rightPanelFragment.setCallbacks(panelCallback);
				rightPanelFragment.showDriversCabSwitch();
				rightPanelFragment.setListener(rightStateListener);
				rightFragment = rightPanelFragment;
				ft.replace(R.id.c_act_tablet_control_panel_right_placeholder,
						rightFragment);
				if (crightString != null && crightString.length > 1) {

					if (crightString[0].equals(CONTROL_STATE_PREFIX)) {
						if (crightString.length >= 2)
							rightPanelFragment.selectLocoById(Integer
									.valueOf(crightString[1]).intValue());
					}
				}
			} else if (crightString[0].equals(CONTROLS_STATE_PREFIX)) {
				rightControlsFragment = new ControlsFragment();
				ft.replace(R.id.c_act_tablet_control_panel_right_placeholder,
						rightControlsFragment);
				rightControlsFragment.setPageListener(rightControlsListener);
				if (crightString != null && crightString.length > 1)
					rightControlsFragment.setCurrentPage(Integer
							.valueOf(crightString[1]).intValue());
				rightFragment = rightControlsFragment;
			}

			// Both slot replacements go through this one transaction and take effect together when
			// it is committed.
			ft.commit();
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

			((FrameLayout) findViewById(R.id.c_act_tablet_control_panel_fullscreen_placeholder))
					.setVisibility(View.VISIBLE);
			((FrameLayout) findViewById(R.id.c_act_tablet_control_panel_left_placeholder))
					.setVisibility(View.GONE);
			((FrameLayout) findViewById(R.id.c_act_tablet_control_panel_right_placeholder))
					.setVisibility(View.GONE);
			// In portrait only the fullscreen placeholder is visible, so the right fields stay
			// null and only the central slot is filled.
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

			// The central slot is restored from CENTRAL_KEY, but its fragments are kept in the
			// left fields, with centralStateListener and centralControlsListener attached instead.
			String leftString = GlobalData.getInstance(this)
					.loadSetting(CENTRAL_KEY);
			if (leftString == null)
				leftString = DEFAULT_STATE;
			String[] cleftString = leftString.split(";");

			if (leftString.equals(DEFAULT_STATE)
					|| cleftString[0].equals(CONTROL_STATE_PREFIX)) {
				leftPanelFragment = new ControlPanelFragment();
				leftPanelFragment.setCallbacks(panelCallback);
				leftPanelFragment.showDriversCabSwitch();
				centralFragment = leftPanelFragment;
				leftPanelFragment.setListener(centralStateListener);
				ft.replace(R.id.c_act_tablet_control_panel_fullscreen_placeholder,
						centralFragment);
				if (cleftString != null && cleftString.length > 1) {

					if (cleftString[0].equals(CONTROL_STATE_PREFIX)) {
						if (cleftString.length >= 2)
							leftPanelFragment.selectLocoById(Integer
									.valueOf(cleftString[1]).intValue());
					}
				}
			} else if (cleftString[0].equals(CONTROLS_STATE_PREFIX)) {
				// In a fresh instance this field is still null here, so a new ControlsFragment is
				// created.
				if (leftControlsFragment == null)
					leftControlsFragment = new ControlsFragment();
				ft.replace(R.id.c_act_tablet_control_panel_fullscreen_placeholder,
						leftControlsFragment);
				leftControlsFragment
						.setPageListener(centralControlsListener);
				if (cleftString != null && cleftString.length > 1)
					leftControlsFragment.setCurrentPage(Integer
							.valueOf(cleftString[1]).intValue());
				centralFragment = leftControlsFragment;
			}

			ft.commit();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// States are written before super so that the stored strings match the fragments at the
		// point the system may stop the activity.
		saveAllStates();
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * The activity is finished and relaunched for either orientation, so onCreate rebuilds the
	 * slots for the new layout from the states saved in onPause; other changes only reach super.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Checks the orientation of the screen
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			finish();
			startActivity(new Intent(this, ControlPanelTablet.class));
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			finish();
			startActivity(new Intent(this, ControlPanelTablet.class));
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		// Saving first keeps the slot strings current for the relaunch done by
		// onConfigurationChanged and for the next onCreate.
		saveAllStates();
		// save the state of the activity

		// kill the keep alive thread
		KeepAliveThread.getInstance().stopThread();

		// remove all references
		RocoCentral rocoCentral = RocoCentral.getInstance(false);
		// When getInstance(false) returns null, no observers or connection listeners are removed.
		if (rocoCentral != null) {
			rocoCentral.removeObserver((RocoObserver) statusBar);
			rocoCentral.removeObserver((RocoObserver) leftPanelFragment);
			rocoCentral.removeObserver(leftControlsFragment);
			rocoCentral.removeObserver((RocoObserver) rightPanelFragment);
			rocoCentral.removeObserver(rightControlsFragment);
			rocoCentral
					.removeConnectionListener((ConnectionListener) leftPanelFragment);
			rocoCentral
					.removeConnectionListener((ConnectionListener) rightPanelFragment);
			rocoCentral
					.removeConnectionListener((ConnectionListener) statusBar);
		}
		// Pairs with the bindService call in onResume, which creates a new EditorDialogController
		// each time.
		unbindService(connectionServiceConnection);
		// unbind the editor service

		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The refresh runs on its own named thread, so onResume returns without waiting for it.
		new Thread(new PanelRefreshRunnable(this),
				"ControlPanelTabletOnResumeThread").start();

		// startService comes first because bindService is called with flags 0, which does not
		// create the service on its own.
		Intent intent = new Intent(this, ConnectionService.class);
		startService(intent);
		connectionServiceConnection = new EditorDialogController(this);
		bindService(intent, connectionServiceConnection, 0);
	}

	@Override
	public void onBackPressed() {
		// Back is handled in stages. First every visible slot is hidden. Only if none was visible
		// are open big loco lists closed through handleBack. Only if neither step applied are the
		// states saved and the activity left.
		boolean finishNow = true;
		if (leftStateListener != null && leftStateListener.visible) {
			leftStateListener.hideSlot();
			finishNow = false;
		}
		if (rightStateListener != null && rightStateListener.visible) {
			rightStateListener.hideSlot();
			finishNow = false;
		}
		if (centralStateListener != null && centralStateListener.visible) {
			centralStateListener.hideSlot();
			finishNow = false;
		}

		if (finishNow) {
			// The equals check confirms that the slot holds the panel rather than a
			// ControlsFragment.
			if (leftFragment != null && leftFragment.equals(leftPanelFragment)) {
				// finishNow stays true only while every present panel's big loco list is hidden; a
				// shown list is closed by handleBack and the activity stays open.
				finishNow = leftPanelFragment.isBigLocoListHidden()
						&& finishNow;
				if (!leftPanelFragment.isBigLocoListHidden()) {
					leftPanelFragment.handleBack();
				}

			}

			if (rightFragment != null
					&& rightFragment.equals(rightPanelFragment)) {
				finishNow = rightPanelFragment.isBigLocoListHidden()
						&& finishNow;
				if (!rightPanelFragment.isBigLocoListHidden()) {
					rightPanelFragment.handleBack();
				}

			}
			if (centralFragment != null && centralFragment instanceof ControlPanelFragment) {
				finishNow = ((ControlPanelFragment) centralFragment)
						.isBigLocoListHidden() && finishNow;
				if (!((ControlPanelFragment) centralFragment)
						.isBigLocoListHidden()) {
					((ControlPanelFragment) centralFragment).handleBack();
				}
			}

			if (finishNow) {
				// The state strings are read from the fragments before their views are reset
				// below.
				String left = leftState(), right = rightState(), central = centralState();

				if (rightControlsFragment != null) {
					rightControlsFragment.resetAllViews();
				}
				if (leftControlsFragment != null) {
					leftControlsFragment.resetAllViews();
				}

				GlobalData.getInstance(this).saveSetting(LEFT_KEY, left);
				GlobalData.getInstance(this).saveSetting(RIGHT_KEY, right);
				GlobalData.getInstance(this).saveSetting(CENTRAL_KEY, central);

				// ignoreNextPause is called before startActivity, because starting
				// RocoMainTabletFragmentActivity leads to this activity's onPause.
				ignoreNextPause();
				startActivity(new Intent(this, RocoMainTabletFragmentActivity.class));
				super.onBackPressed();
				finish();
				System.gc();
			}
		}
	}

	/**
	 * Builds a slot state string from the live fragment. A ControlsFragment on page 2 gives
	 * "controls;2", a panel whose status has id 7 gives "control;7", and a panel with no status
	 * gives "control". A null or other fragment returns currentDescription unchanged, and that
	 * value may itself be null.
	 */
	private static String describeFragment(Fragment fragment,
			String currentDescription) {
		String result = currentDescription;
		if (fragment != null && fragment instanceof ControlsFragment) {
			result = CONTROLS_STATE_PREFIX + ";"
					+ ((ControlsFragment) fragment).getPageIndex();
		} else {
			if (fragment != null && fragment instanceof ControlPanelFragment) {
				result = CONTROL_STATE_PREFIX;
				if (((ControlPanelFragment) fragment).getStatus() != null)
					result += ";"
							+ ((ControlPanelFragment) fragment)
									.getStatus().getId();
			}
		}

		return result;
	}

	/**
	 * Each xState method passes the stored string as the fallback, so an empty slot keeps its last
	 * saved state instead of losing it.
	 */
	private String centralState() {
		String central = GlobalData.getInstance(this).loadSetting(CENTRAL_KEY);
		central = describeFragment(centralFragment, central);
		return central;
	}

	private String rightState() {
		String right = GlobalData.getInstance(this).loadSetting(RIGHT_KEY);
		right = describeFragment(rightFragment, right);
		return right;
	}

	private String leftState() {
		String left = GlobalData.getInstance(this).loadSetting(LEFT_KEY);
		left = describeFragment(leftFragment, left);
		return left;
	}

	/**
	 * Shared by onSaveInstanceState and onPause; onBackPressed writes the same three settings
	 * itself.
	 */
	private void saveAllStates() {
		GlobalData.getInstance(this).saveSetting(LEFT_KEY, leftState());
		GlobalData.getInstance(this).saveSetting(RIGHT_KEY, rightState());
		GlobalData.getInstance(this).saveSetting(CENTRAL_KEY, centralState());
	}

	/**
	 * The base class handles the packet first, and then the packet is passed with this activity to
	 * NumberFieldValidator.showDispatchResult.
	 */
	@Override
	public final void handleFeedback(final Packet packet) {
		super.handleFeedback(packet);
		NumberFieldValidator.showDispatchResult(this, packet);
	}

	/**
	 * Mirrors getControlsFragment: the central key writes the left field, and unknown keys are
	 * ignored.
	 */
	void setControlsFragment(String key, ControlsFragment fragment) {
		if (key.equals(LEFT_KEY) || key.equals(CENTRAL_KEY)) {
			leftControlsFragment = fragment;
		} else if (key.equals(RIGHT_KEY)) {
			rightControlsFragment = fragment;
		}
	}

	/**
	 * Each key writes its own field, and unknown keys are ignored.
	 */
	void setSlotFragment(String key, Fragment fragment) {
		if (key.equals(LEFT_KEY)) {
			leftFragment = fragment;
		} else if (key.equals(RIGHT_KEY)) {
			rightFragment = fragment;
		} else if (key.equals(CENTRAL_KEY)) {
			centralFragment = fragment;
		}
	}
}
