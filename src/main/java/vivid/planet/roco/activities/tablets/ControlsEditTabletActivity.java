/*
 * Hosts the tablet controls editor. A ControlsEditFragment fills the main placeholder, and the
 * activity wires it with listener objects built around itself, using a different set of handlers
 * in landscape and in portrait. The get methods build detail fragments for turnouts, routes, notes
 * and response modules, mostly as a new instance on each call with more listener objects attached.
 * Every attached fragment is tracked weakly so that back navigation can remove it. onResume starts
 * and binds ConnectionService, onPause unbinds it, and onSaveInstanceState strips the detail
 * fragments before the framework saves state.
 */
package vivid.planet.roco.activities.tablets;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.driverscab.editor.EditorDialogController;
import vivid.planet.roco.fragments.CompletionListener;
import vivid.planet.roco.fragments.ControlPaneEditFragment;
import vivid.planet.roco.fragments.ControlsEditFragment;
import vivid.planet.roco.fragments.NoteFragment;
import vivid.planet.roco.fragments.ResponseModuleFragment;
import vivid.planet.roco.fragments.TurnoutComplexFragment;
import vivid.planet.roco.fragments.TurnoutFragment;
import vivid.planet.roco.fragments.TurnoutRouteFragment;
import vivid.planet.roco.fragments.TurnoutSelectionListener;
import vivid.planet.roco.interfaces.ReadyCheck;

public class ControlsEditTabletActivity extends RocoCentralManagerActivity {
	ControlsEditFragment controlsEditFragment;

	/**
	 * Of these names, only the two route-select keys are used in this class, as back-stack names
	 * popped in returnToControls.
	 */
	static String STANDARD_PORT_KEY = "port_standard",
			TURNOUT_PORT_KEY = "port_turnout",
			TURNOUT_CONFIGURATION_KEY = "port_turnout_configuration",
			TURNOUT_ROUTE_KEY = "port_turnoutroute",
			LAND_TURNOUT_ROUTE_KEY = "land_turnoutroute",
			TURNOUT_ROUTE_SELECT_KEY = "port_turnoutroute_select",
			LAND_TURNOUT_ROUTE_SELECT_KEY = "land_turnoutroute_select",
			NOTE_PORT_KEY = "port_note";

	/**
	 * Each field holds the last instance built by its get method; returnToControls and
	 * onSaveInstanceState read them again later.
	 */
	TurnoutFragment standardFragment;
	TurnoutRouteFragment turnoutConfigurationFragment;
	TurnoutComplexFragment turnoutRouteSelectFragment;

	ControlPaneEditFragment turnoutRouteFragment;
	NoteFragment noteFragment;
	ResponseModuleFragment portFragment;

	ReadyCheck portListener;

	EditorDialogController connectionServiceConnection;

	ImageView returnButton;
	ImageView addControlButton, addPictureButton;
	CompletionListener controlsEditListener = new EditPanelHideHandler(this);
	TurnoutSelectionListener turnoutRouteListener = new OrientationLayoutListener(this);

	// releases the previous pane before creating a new one
	ControlPaneEditFragment getControlPaneFragment(int id) {
		if (turnoutRouteFragment != null) {
			turnoutRouteFragment.resetAllViews();
			turnoutRouteFragment = null;
		}
		// After the reset above the field is always null, so every call returns a new pane for the
		// given id with a fresh ControlsEditItemListener.
		if (turnoutRouteFragment == null) {
			turnoutRouteFragment = new ControlPaneEditFragment(id);
			turnoutRouteFragment.setListener(new ControlsEditItemListener(this));
		}
		return turnoutRouteFragment;
	}

	// a negative index loads by id only
	TurnoutComplexFragment getTurnoutComplexFragment(int index, int id) {
		// Clearing the field makes the next check always true, so each call builds a new fragment
		// with new listeners.
		if (turnoutRouteSelectFragment != null) {
			turnoutRouteSelectFragment = null;
		}
		if (turnoutRouteSelectFragment == null) {
			turnoutRouteSelectFragment = new TurnoutComplexFragment();
			turnoutRouteSelectFragment.setFormListener(new ControlsEditDataListener(this));
			turnoutRouteSelectFragment.setSelectionListener(turnoutRouteListener);
		}
		// For example, index -1 with id 5 calls loadTurnout(5), while index 0 with id 5 calls
		// loadOrCreateTurnout(5, 0), which takes the id first.
		if (index < 0) {
			turnoutRouteSelectFragment.loadTurnout(id);
		} else {
			turnoutRouteSelectFragment.loadOrCreateTurnout(id, index);
		}
		return turnoutRouteSelectFragment;
	}

	/**
	 * The only getter that reuses its instance: it is created once, and no listener is attached
	 * here.
	 */
	TurnoutFragment getStandardFragment() {
		if (standardFragment == null) {
			standardFragment = new TurnoutFragment();
		}
		return standardFragment;
	}

	/**
	 * Returns a new fragment that is not stored in any field, so onSaveInstanceState does not
	 * remove it.
	 */
	TurnoutFragment createTurnoutFragment() {
		TurnoutFragment fragment = new TurnoutFragment();
		fragment.setListener(new ControlsEditSelectionListener(this));
		return fragment;
	}

	/**
	 * Always returns a new fragment; newInstance takes id before index, the reverse of this
	 * method's parameter order.
	 */
	TurnoutRouteFragment getTurnoutRouteFragment(int index, int id) {
		if (turnoutConfigurationFragment != null) {
			turnoutConfigurationFragment = null;
		}
		if (turnoutConfigurationFragment == null) {
			turnoutConfigurationFragment = TurnoutRouteFragment.newInstance(id, index);
			turnoutConfigurationFragment.setChooseListener(new ControlsEditSetupListener(this));
			turnoutConfigurationFragment.setSelectListener(new PanelDialogListener(this));
			turnoutConfigurationFragment.setFormListener(new ControlsEditResultListener(this));
		}
		return turnoutConfigurationFragment;
	}

	/**
	 * A new NoteFragment is built on each call and loaded with index, then id.
	 */
	NoteFragment getNoteFragment(int index, int id) {
		if (noteFragment != null) {
			noteFragment = null;
		}
		if (noteFragment == null) {
			noteFragment = new NoteFragment();
			noteFragment.setListener(new ControlsEditFunctionListener(this));
		}
		noteFragment.loadNote(index, id);
		return noteFragment;
	}

	/**
	 * A new fragment is built on each call by newInstance, with index, then id.
	 */
	ResponseModuleFragment getResponseModuleFragment(int index, int id) {
		if (portFragment != null) {
			portFragment = null;
		}
		portFragment = ResponseModuleFragment.newInstance(index, id);
		portFragment.setListener(new ControlsEditBackHandler(this));
		return portFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_tablet_controls_edit_panel);

		// The field is null in every new activity instance, so a fresh ControlsEditFragment goes
		// into the placeholder.
		if (controlsEditFragment == null)
			controlsEditFragment = new ControlsEditFragment();
		controlsEditFragment = controlsEditFragment;
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.c_act_tablet_controls_edit_panel_controls_fragment_placeholder, controlsEditFragment);
		ft.commit();

		addControlButton = ((ImageView) findViewById(R.id.c_act_tablet_controls_edit_panel_add_control));
		addControlButton.setOnClickListener(new AddControlClickListener(this));

		addPictureButton = ((ImageView) findViewById(R.id.c_act_tablet_controls_edit_panel_add_pic));
		addPictureButton.setOnClickListener(new EditPanelCloseListener(this));

		// Landscape sets the flip, control, add, save, action, tag, select and dialog listeners
		// and the return button. Portrait sets only add, select, save, action, tag and dialog,
		// with different handler classes, so this method gives no flip or control listener there.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			controlsEditFragment.setFlipListener(controlsEditListener);
			controlsEditFragment.setControlListener(new EditItemRemovedHandler(this));
			controlsEditFragment.setAddListener(new EditControlSelectedHandler(this));
			controlsEditFragment.setSaveListener(new EditPanelSelectedHandler(this));
			controlsEditFragment.setActionListener(new EditFragmentSelectedHandler(this));
			controlsEditFragment.setTagListener(new ControlSelectListener(this));
			controlsEditFragment.setSelectListener(new TurnoutTypeListener(this));
			controlsEditFragment.setDialogHelper(new ControlIdListener(this));

			returnButton = (ImageView) findViewById(R.id.c_act_tablet_controls_edit_panel_return);
			returnButton.setOnClickListener(new ControlsEditAddListener(this));

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			controlsEditFragment.setAddListener(new TurnoutFragmentListener(this));
			controlsEditFragment.setSelectListener(new RouteTypeListener(this));
			controlsEditFragment.setSaveListener(new RouteIdListener(this));
			controlsEditFragment.setActionListener(new NoteIdListener(this));
			controlsEditFragment.setTagListener(new NoteSelectListener(this));
			controlsEditFragment.setDialogHelper(new ResponseIdListener(this));
		}
		// The capture listener is set in both orientations.
		controlsEditFragment.setCaptureListener(new ImageSourceListener(this));
	}

	/**
	 * A raw list of WeakReference, so it does not keep fragments alive; onBackPressed skips
	 * entries whose fragment is already gone.
	 */
	List fragmentReferences = new ArrayList();

	@Override
	public final void onAttachFragment(final Fragment fragment) {
		// Records every fragment the framework attaches to this activity, controlsEditFragment
		// included.
		fragmentReferences.add(new WeakReference(fragment));
		super.onAttachFragment(fragment);
	}

	/**
	 * Expects turnoutRouteFragment to be set, and in landscape turnoutConfigurationFragment too,
	 * because both are dereferenced without checks.
	 */
	final void returnToControls() {
		((ImageView) findViewById(R.id.c_act_tablet_controls_edit_panel_return)).setVisibility(View.GONE);
		addControlButton.setVisibility(View.VISIBLE);
		addPictureButton.setVisibility(View.VISIBLE);
		turnoutRouteFragment.refreshPane();

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			this.turnoutConfigurationFragment.setChooseButtonVisibility(View.VISIBLE);
			// POP_BACK_STACK_INCLUSIVE pops the entry named by the key together with every entry
			// above it.
			getSupportFragmentManager().popBackStack(LAND_TURNOUT_ROUTE_SELECT_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			getSupportFragmentManager().popBackStack(TURNOUT_ROUTE_SELECT_KEY, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onBackPressed() {
		// When a fragment tagged "STCFragment" is present, back calls returnToControls instead of
		// leaving the screen.
		if (getSupportFragmentManager().findFragmentByTag("STCFragment") != null) {
			ControlsEditTabletActivity.this.returnToControls();
		} else {
			controlsEditFragment.promptStopCurrentPane();
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			// Every tracked fragment that is still reachable is removed in one transaction before
			// the activity moves to the main tablet screen.
			for (WeakReference reference : (List<WeakReference>) fragmentReferences) {
				Fragment fragment = (Fragment) reference.get();
				if (fragment != null)
					ft.remove(fragment);
			}
			ft.commit();
			System.gc();
			ignoreNextPause();
			startActivity(new Intent(this, RocoMainTabletFragmentActivity.class));
			super.onBackPressed();
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		KeepAliveThread.getInstance().stopThread();
		// Pairs with the bindService call in onResume; each resume binds a new
		// EditorDialogController.
		unbindService(connectionServiceConnection);

	}

	@Override
	protected void onResume() {
		super.onResume();
		new Thread(new ControlsEditRefreshTask(this), "ControlsEditTabletActivityOnResumeThread").start();

		// startService precedes bindService because flags 0 does not create the service by itself.
		Intent intent = new Intent(this, ConnectionService.class);
		startService(intent);
		connectionServiceConnection = new EditorDialogController(this);
		bindService(intent, connectionServiceConnection, 0);
	}

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
		// Detail fragments are removed before super, so the saved fragment state holds only the
		// main editor. The commit must happen before super.onSaveInstanceState, because the
		// support FragmentManager rejects commits once state has been saved.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (this.turnoutRouteSelectFragment != null) {
			ft.remove(turnoutRouteSelectFragment);
		}
		if (this.standardFragment != null) {
			// The standard fragment's state is saved before it joins the transaction.
			standardFragment.saveAndDismiss();
			ft.remove(standardFragment);
		}
		if (this.turnoutConfigurationFragment != null) {
			ft.remove(turnoutConfigurationFragment);
		}
		if (this.noteFragment != null) {
			ft.remove(noteFragment);
		}
		// When a pane exists, controlsEditFragment is put back into the main placeholder,
		// replacing whatever that placeholder holds.
		if (this.turnoutRouteFragment != null) {
			ft.replace(R.id.c_act_tablet_controls_edit_panel_controls_fragment_placeholder, controlsEditFragment);
		}
		ft.commit();
		super.onSaveInstanceState(bundle);
	}

}
