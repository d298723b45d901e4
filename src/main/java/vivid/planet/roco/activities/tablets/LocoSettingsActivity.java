/*
 * Tablet screen for editing locos, wagons, accessories and trains. A list fragment selects a
 * Vehicle, and the edit area shows either a RailobjectFragment with a FunctionsFragment for a
 * single vehicle, or a TrainFragment with a SelectRailobjectFragment for a RailObjectRoute.
 * onLocoUpdated does the swapping and then stores the vehicle in currentLoco; onSaveInstanceState
 * saves that vehicle by id, and onCreate restores it. Many small listener classes receive this
 * activity and call back into its fields and static helpers, while onResume and onPause pair up
 * the central observer, the keep-alive thread and the ConnectionService binding.
 */
package vivid.planet.roco.activities.tablets;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.driverscab.editor.ConnectionService;
import vivid.planet.roco.driverscab.editor.EditorDialogController;
import vivid.planet.roco.fragments.FunctionFragment;
import vivid.planet.roco.fragments.FunctionsFragment;
import vivid.planet.roco.fragments.LocoUpdateListener;
import vivid.planet.roco.fragments.OnFunctionEditedListener;
import vivid.planet.roco.fragments.RailObjectRemovalListener;
import vivid.planet.roco.fragments.RailobjectFragment;
import vivid.planet.roco.fragments.RailobjectListsFragment;
import vivid.planet.roco.fragments.Refreshable;
import vivid.planet.roco.fragments.SelectRailobjectFragment;
import vivid.planet.roco.fragments.TrainFragment;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.FunctionKey;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;
import vivid.planet.roco.views.StatusBar;

public class LocoSettingsActivity extends RocoCentralManagerActivity implements OnFunctionEditedListener, RailObjectRemovalListener, Refreshable, LocoUpdateListener
{

	StatusBar		statusBar;
	ImageButton		saveFunctionButton;
	ImageButton		functionBackButton;

	/**
	 * The Vehicle currently shown. When its type equals RailObjectRoute.tableName, it is a train
	 * and the train fragments are used instead of the vehicle form.
	 */
	Vehicle	currentLoco;

	/**
	 * Bundle key under which onSaveInstanceState stores currentLoco's id; onCreate and
	 * onRestoreInstanceState read it back.
	 */
	public static String	locoIdKey	= "loco_id";

	RailobjectFragment		railobjectFragment;
	RailobjectListsFragment	railobjectListsFragment;
	TrainFragment			trainFragment;
	FunctionsFragment		functionsFragment;
	FunctionFragment		functionFragment;
	SelectRailobjectFragment	selectRailobjectFragment;

	/**
	 * Bound to ConnectionService in onResume and unbound in onPause; a new controller is made on
	 * each resume.
	 */
	EditorDialogController	connection2;

	// Shows the current Vehicle, or the selected one from the list if none is set yet.
	static void showCurrentRailobject(LocoSettingsActivity activity)
	{
		// When nothing is shown yet, this falls back to the list selection. With no selection
		// either, the form and functions are disabled and nothing is displayed.
		if (activity.currentLoco == null)
		{
			Vehicle selected = activity.railobjectListsFragment.getSelectedRailobject();
			if (selected != null)
			{
				activity.currentLoco = selected;
			}
			else
			{
				activity.railobjectFragment.setFormEnabled(false);
				activity.functionsFragment.setAllEnabled(false);
			}
		}
		if (activity.currentLoco != null)
		{
			activity.onLocoUpdated(activity.currentLoco);
		}
	}

	// Creates and stores a new Loco with default values and three default functions.
	static Loco createLoco(LocoSettingsActivity activity)
	{
		Loco loco = new Loco();
		loco.setName(activity.getResources().getString(R.string.new_loco_name));
		loco.setAddress(new EncodedValue("3"));
		loco.setActive(true);
		loco.setMaxSpeed(new SpeedValue("200"));
		GlobalData.getInstance(activity).insertTrain(loco);

		// The Shortcuts take loco.getId(), so they are built only after insertTrain has run.
		Shortcut light = new Shortcut(0, loco.getId().intValue());
		light.setIcon(GlobalData.getInstance(activity).getFunctionByName("light"));
		light.setFunction(new FunctionKey(0));
		light.setTime(0.0);

		Shortcut sound = new Shortcut(1, loco.getId().intValue());
		sound.setIcon(GlobalData.getInstance(activity).getFunctionByName("sound2"));
		sound.setFunction(new FunctionKey(1));
		sound.setTime(0.0);

		Shortcut bugle = new Shortcut(2, loco.getId().intValue());
		bugle.setIcon(GlobalData.getInstance(activity).getFunctionByName("bugle"));
		bugle.setFunction(new FunctionKey(2));
		bugle.setTime(-1.0);

		// The shortcuts are stored only after all three are configured.
		GlobalData.getInstance(activity).insertFunction(light);
		GlobalData.getInstance(activity).insertFunction(sound);
		GlobalData.getInstance(activity).insertFunction(bugle);
		return loco;
	}

	// Creates and stores a new Wagon with default values.
	static Wagon createWagon(LocoSettingsActivity activity)
	{
		Wagon wagon = new Wagon();
		wagon.setName(activity.getResources().getString(R.string.new_wagon_name));
		// Wagons and accessories get the same defaults: address 6, max speed 120, and active.
		wagon.setAddress(new EncodedValue("6"));
		wagon.setActive(true);
		wagon.setMaxSpeed(new SpeedValue("120"));
		GlobalData.getInstance(activity).insertTrain(wagon);
		return wagon;
	}

	// Creates and stores a new Accessory with default values.
	static Accessory createAccessory(LocoSettingsActivity activity)
	{
		Accessory accessory = new Accessory();
		accessory.setName(activity.getResources().getString(R.string.new_accessory_name));
		accessory.setAddress(new EncodedValue("6"));
		accessory.setActive(true);
		accessory.setMaxSpeed(new SpeedValue("120"));
		GlobalData.getInstance(activity).insertTrain(accessory);
		return accessory;
	}

	// Creates and stores a new Train.
	static RailObjectRoute createTrain(LocoSettingsActivity activity)
	{
		RailObjectRoute train = new RailObjectRoute();
		train.setName(activity.getResources().getString(R.string.new_train_name));
		// A Train gets no address or max speed and is stored as not active.
		train.setActive(false);
		GlobalData.getInstance(activity).insertTrain(train);
		return train;
	}

	/**
	 * Wires a TrainFragment to this activity and returns the same instance. It is called from both
	 * onCreate and onLocoUpdated, so the listeners are set again each time a train is displayed.
	 */
	private TrainFragment attachTrainFragment(TrainFragment fragment, final SelectRailobjectFragment select)
	{
		fragment.showEditButton();

		fragment.setSelectionListener(this);
		fragment.setEditListener(new TrainSyncListener(this, fragment, select));

		return fragment;
	}

	/**
	 * Builds the picker fragment that adds vehicles to a train, with its selection callbacks bound
	 * to this activity.
	 */
	private SelectRailobjectFragment createSelectRailobjectFragment()
	{
		SelectRailobjectFragment fragment = new SelectRailobjectFragment();

		fragment.setSelectionCallback(new TractionSettingsSavedListener(this));
		fragment.setSelectionListener(new InsertSettingsToastListener(this));

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Restores the Vehicle that is being edited.
		super.onCreate(savedInstanceState);

		// The id is read before the layout is built, so the fragment setup below already knows
		// whether a train was being edited.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(locoIdKey))
		{
			int id = savedInstanceState.getInt(locoIdKey);
			currentLoco = GlobalData.getInstance(this).getLoco(id);
		}

		// requestWindowFeature comes before setContentView, which Android requires before any
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.act_tablet_loco_settings);

		statusBar = ((StatusBar) findViewById(R.id.c_act_tablet_loco_settings_statusbar));
		statusBar.hideStopButton();

		railobjectListsFragment = (RailobjectListsFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_tablet_loco_settings_locomotives_list);
		railobjectListsFragment.setAddListener(new LocoRefreshListener(this));
		railobjectListsFragment.setRemoveListener(this);
		railobjectListsFragment.setSelectionCallback(this);
		railobjectListsFragment.setDeleteListener(new LocoRemovedListener(this));
		railobjectListsFragment.setUpdateListener(new DeleteLocoListener(this));
		railobjectListsFragment.setListListener(new EditVisibilityListener(this));

		// Restores the dialog.
		selectRailobjectFragment = (SelectRailobjectFragment) getSupportFragmentManager().findFragmentByTag("selectRailobjectFragment");
		// A new picker is made on a fresh start, or when no fragment with this tag survived the
		// restore.
		if ((savedInstanceState == null) || (selectRailobjectFragment == null))
		{
			selectRailobjectFragment = createSelectRailobjectFragment();
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		// One transaction collects the loco and functions replacements and is committed at the end
		// of onCreate.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		// Restores the currently edited Vehicle.
		// Replaces the fragment if not restored from stored state.
		railobjectFragment = (RailobjectFragment) getSupportFragmentManager().findFragmentByTag("railobjectFragment");
		if ((savedInstanceState == null) || (railobjectFragment == null))
		{
			railobjectFragment = new RailobjectFragment();
			// When a non-train vehicle was restored, the placeholder is left as it is here;
			// onLocoUpdated puts the form in when it needs it.
			if ((currentLoco == null) || currentLoco.getType().equals(RailObjectRoute.tableName))
			{
				// Replace only, if no Traction is selected or a Train is selected.
				fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_loco, railobjectFragment, "railobjectFragment");
				fragmentTransaction.addToBackStack(null);
			}
		}
		// Listeners are set on both new and restored fragments, so every one of them points at
		// this activity instance.
		railobjectFragment.setRailobjectListener(this);
		railobjectFragment.setSaveListener(new DriverscabConfigListener(this));
		railobjectFragment.setFunctionsListener(new InsertValueListener(this));
		railobjectFragment.setChangeListener(new TractionFragmentListener(this));
		railobjectFragment.setCloseListener(new ImageSourceListener2(this));

		// Restores the functions fragment, or replaces if not in stored state.
		functionsFragment = (FunctionsFragment) getSupportFragmentManager().findFragmentByTag("functionsFragment");
		if ((savedInstanceState == null) || (functionsFragment == null))
		{
			functionsFragment = new FunctionsFragment();
			fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_functions, functionsFragment, "functionsFragment");
		}

		functionsFragment.setLongClickListener(new DeleteFunctionListener(this));
		functionsFragment.setClickListener(this);

		// Restores the train fragment.
		trainFragment = (TrainFragment) getSupportFragmentManager().findFragmentByTag("trainFragment");
		if ((savedInstanceState == null) || (trainFragment == null))
		{
			trainFragment = TrainFragment.newInstance();
		}
		// The train fragment is only wired here; it is put on screen by onLocoUpdated when a train
		// is shown.
		attachTrainFragment(trainFragment, selectRailobjectFragment);

		// Initializes the view.
		final ImageButton editButton = (ImageButton) findViewById(R.id.c_act_tablet_loco_settings_edit);
		editButton.setOnClickListener(new EditButtonStateUpdater(this, editButton));

		((ImageButton) findViewById(R.id.c_act_tablet_loco_settings_add)).setOnClickListener(new LocoSettingsClickListener(this));

		// Find the save buttons.
		saveFunctionButton = (ImageButton) findViewById(R.id.c_act_tablet_loco_settings_save_function);
		// defaultSaveListener is an instance field initialised before onCreate runs, so it already
		// exists at this point.
		saveFunctionButton.setOnClickListener(defaultSaveListener);

		functionBackButton = (ImageButton) findViewById(R.id.c_act_tablet_loco_settings_function_back);
		functionBackButton.setOnClickListener(new FunctionsButtonClickListener(this));

		// Commits the loco and functions fragments to the view (in one single operation).
		fragmentTransaction.commit();
	}

	@Override
	public final void onLocoUpdated(final Vehicle vehicle)
	{
		if (vehicle.getType().equals(RailObjectRoute.tableName))
		{
			// Displays a train (only).

			if (selectRailobjectFragment == null)
			{
				selectRailobjectFragment = createSelectRailobjectFragment();
			}

			// Hides all Tractions, that are already in a Train.
			selectRailobjectFragment.setExcludedRailobjects(((RailObjectRoute) vehicle).getRailObjectIds());
			if (trainFragment == null)
			{
				trainFragment = TrainFragment.newInstance();
			}
			attachTrainFragment(trainFragment, selectRailobjectFragment);
			trainFragment.setTrain((RailObjectRoute) vehicle);

			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// Both containers change in one transaction with one back stack entry: the train form
			// replaces the vehicle form, and the picker replaces the function list.
			fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_loco, trainFragment, "trainFragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_functions, selectRailobjectFragment,
											"selectRailobjectFragment");
			fragmentTransaction.commit();
		}
		else
		{
			// Displays a singular Vehicle.
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// currentLoco still holds the previously shown vehicle here, because it is updated
			// only at the end of the method. The form is put back only if nothing was shown before
			// or a train replaced it.
			if ((currentLoco == null) || currentLoco.getType().equals(RailObjectRoute.tableName))
			{
				// Before switching a Vehicle, we need to re-establish the old fragment, which
				// was maybe replaced by a Train before.
				fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_loco, railobjectFragment, "railobjectFragment");
			}

			// The flag is true for any type other than Loco.TYPE, and it is passed to
			// setFunctionsHidden. So functions are hidden for every non-Loco type and shown only
			// for Loco.TYPE.
			boolean enableFunctions = !vehicle.getType().equals(Loco.TYPE);
			railobjectFragment.setFormEnabled(true); // Allow editing.
			functionsFragment.setAllEnabled(true); // Allow editing.
			railobjectFragment.setFunctionsHidden(enableFunctions);
			railobjectFragment.setRailobject(vehicle);

			// A DemoLoco gets a blank Fragment in the functions area instead of the function list.
			if (vehicle.getType().equals(DemoLoco.TYPE))
			{
				// Shows an empty fragment instead of the functions.
				fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_functions, new Fragment(), "emptyFragment");
				fragmentTransaction.addToBackStack(null);
			}
			else
			{
				fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_functions, functionsFragment, "functionsFragment");
				fragmentTransaction.addToBackStack(null);
				functionsFragment.loadRailobject(vehicle.getId());
			}

			// Returns the save button and the back button to the plain vehicle state, in case a
			// function form was open.
			saveFunctionButton.setOnClickListener(defaultSaveListener);
			functionBackButton.setVisibility(View.GONE);

			fragmentTransaction.commit();
			railobjectFragment.setFunctionsText(getResources().getString(R.string.act_tablet_loco_settings_config_driverscab));
		}

		// Stored last, so the checks above compare against the previously shown vehicle.
		currentLoco = vehicle;

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (currentLoco != null)
		{
			// The request code is split in two: the low 8 bits give the code passed on, and the
			// bits from 16 up give location. For example, 0x10003 gives activityFlag 3 and
			// location 1, while a plain code such as 3 gives location 0 and is dropped. Results
			// that arrive with no current vehicle are dropped too.
			int activityFlag = requestCode & 0x00FF;
			int location = requestCode >> 16;

			if (location != 0)
			{
				// The result is routed to whichever fragment shows the current vehicle: the train
				// fragment for a train, the vehicle form otherwise.
				if (currentLoco.getType().equals(RailObjectRoute.tableName))
				{
					trainFragment.onActivityResult(activityFlag, resultCode, data);
				}
				else
				{
					railobjectFragment.onActivityResult(activityFlag, resultCode, data);
				}
			}
		}
	}

	@Override
	public final void onRefresh()
	{
		railobjectFragment.setFormEnabled(true); // Allow editing.
		functionsFragment.setAllEnabled(true); // Allow editing.
		// Re-enables editing, then posts the runnable to the UI thread.
		runOnUiThread(new LocoTypeDialogRunnable(this));
	}

	@Override public final void onRailObjectRemove(Vehicle vehicle)
	{
		// Only the list is reloaded; the forms keep showing what they had.
		railobjectListsFragment.getRailobjectList().reloadList();
	}

	/**
	 * Two save handlers: onLocoUpdated installs the default one, and onFunctionEdited swaps in the
	 * function one.
	 */
	View.OnClickListener defaultSaveListener = new SaveClickListener(this);
	View.OnClickListener functionSaveListener = new SaveFunctionsClickListener(this);

	@Override
	public final void onFunctionEdited(Shortcut function)
	{
		functionFragment = null;

		// This will insert a new view only, if no shortcut is selected yet.
		if (functionFragment == null)
		{
			functionFragment = new FunctionFragment();
		}

		// Nothing happens while the form holds no vehicle.
		Vehicle railobject = railobjectFragment.getRailobject();

		if (railobject != null)
		{
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			// The function form replaces the function list with a back stack entry, the save
			// button switches to functionSaveListener, and the back button becomes visible.
			fragmentTransaction.replace(R.id.c_act_tablet_loco_settings_functions, functionFragment, "functionFragment");
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();
			saveFunctionButton.setOnClickListener(functionSaveListener);
			functionBackButton.setVisibility(View.VISIBLE);

			// A shortcut that has a function key is loaded as it is. One without a key gets an
			// empty form, set to the vehicle's id and the shortcut's position.
			if (function.getFunction() != null)
			{
				functionFragment.setFunction(function);
			}
			else
			{
				// Reset the function fragment.
				functionFragment.clearForm();
				functionFragment.setFunctionIndex(railobject.getId());
				functionFragment.setFunctionPic(function.getPosition());
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle icicle)
	{
		super.onRestoreInstanceState(icicle);
		if ((icicle != null) && icicle.containsKey(locoIdKey))
		{
			int id = icicle.getInt(locoIdKey);
			// Restores through findTrain, while onCreate uses getLoco for the same key.
			currentLoco = GlobalData.getInstance(this).findTrain(id);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle icicle)
	{
		super.onSaveInstanceState(icicle);
		if (currentLoco != null)
		{
			// Nothing is stored when no vehicle is shown, so a restart then begins empty.
			icicle.putInt(locoIdKey, currentLoco.getId());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The driver's cab text is set only for non-train vehicles.
		if ((currentLoco != null) && !currentLoco.getType().equals(RailObjectRoute.tableName))
		{
			railobjectFragment.setFunctionsText(getResources().getString(R.string.act_tablet_loco_settings_config_driverscab));
		}

		RocoCentral central = RocoCentral.getInstance(false);
		if (central != null)
		{
			central.addObserver(statusBar);
		}

		KeepAliveThread.getInstance();
		KeepAliveThread.ensureStarted();
		KeepAliveThread.getInstance().setListener(statusBar);


		// functionFragment stays null until a function is edited; a null entry fails instanceof
		// and is skipped. The check is for vivid.planet.roco.interfaces.Refreshable, a different
		// type from the fragments.Refreshable that this activity implements.
		Fragment[] refreshFragments = new Fragment[] {
				railobjectListsFragment,
				railobjectFragment,
				functionFragment,
				functionsFragment
		};
		for (Fragment fragment: refreshFragments)
		{
			if (fragment instanceof vivid.planet.roco.interfaces.Refreshable)
			{
				((vivid.planet.roco.interfaces.Refreshable) fragment).refresh();
			}
		}

		statusBar.refresh();

		// startService comes first because bindService with flags 0 does not create the service
		// itself.
		Intent intent = new Intent(this, ConnectionService.class);
		startService(intent);
		connection2 = new EditorDialogController(this);
		bindService(intent, connection2, 0);

	}

	@Override
	public void onPause()
	{
		// Stop accepting messages from the Central.
		RocoCentral central = RocoCentral.getInstance(false);
		if (central != null)
		{
			central.removeObserver(statusBar);
		}


		// Stop querying the Central.
		KeepAliveThread instance = KeepAliveThread.getInstance();
		if (instance != null)
		{
			instance.stopThread();
		}

		// Unbinds the controller made in the matching onResume.
		unbindService(connection2);
		super.onPause();
	}

	@Override
	public void onBackPressed()
	{
		// ignoreNextPause is called before super.onBackPressed, and finish then ends the activity.
		ignoreNextPause();
		super.onBackPressed();

		finish();
	}

}
