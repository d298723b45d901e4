/*
 * Control panel for one selected vehicle, drawn from GlobalData's visible trains. It shows a
 * speedbar, direction view, description, background view and small and big loco lists, and sends
 * speed and function changes through PacketCodec. Incoming packets are stored by onReceived under
 * an id and applied to the views when run consumes the entry for its own thread id. Shared state
 * is selectedLoco, which every select path writes and every send path reads. UI changes are posted
 * with runOnUiThread. refresh registers with the central and starts a LocoStateRescueThread, which
 * onPause and handleBack stop through its running flag.
 */
package vivid.planet.roco.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import vivid.planet.roco.ConnectionListener;
import vivid.planet.roco.LocoStateRescueThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.Utils;
import vivid.planet.roco.interfaces.Refreshable;
import vivid.planet.roco.interfaces.StatusProvider;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.ValueCallback;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;
import vivid.planet.roco.views.AutoResizeTextView;
import vivid.planet.roco.views.BackgroundChangerView;
import vivid.planet.roco.views.BigLocoListView;
import vivid.planet.roco.views.FunctionView;
import vivid.planet.roco.views.FunctionViewListener;
import vivid.planet.roco.views.HidingScrollView;
import vivid.planet.roco.views.ItemSelectListener2;
import vivid.planet.roco.views.LocoDirectionView;
import vivid.planet.roco.views.SmallRailobjectListView;
import vivid.planet.roco.views.Speedbar;
import vivid.planet.roco.views.SpeedbarValueListener;
import vivid.planet.roco.views.ValueListener;

public final class ControlPanelFragment extends Fragment implements
		GestureDetector.OnGestureListener, View.OnTouchListener, ValueCallback, Refreshable,
		StatusProvider, RocoObserver, ValueListener, ItemSelectListener2,
		SpeedbarValueListener, FunctionViewListener, ConnectionListener {

	/**
	 * Bundle key for the selected vehicle's id, not its list position; onCreateView looks the id
	 * up again with selectLocoByNumber.
	 */
	private static String LOCO_POS_KEY = "loco_pos";
	/**
	 * Runs the delayed switch-off of timed functions. releaseResources or onDestroy shuts it down,
	 * and releaseResources also sets it to null.
	 */
	ScheduledThreadPoolExecutor executor;
	Vehicle selectedLoco;
	ControlCallback callbacks;
	GestureDetector gestureDetector;
	Speedbar speedbar;
	Button stopSpeedButton;
	SmallRailobjectListView smallLocoList;
	BigLocoListView bigLocoList;
	LocoDirectionView directionView;
	AutoResizeTextView locoDescription;
	ImageView bigLocoListShower;
	/**
	 * Packets from onReceived keyed by the long id passed with them; run removes the entry for
	 * Thread.currentThread().getId(), so each stored packet is handled at most once.
	 */
	ConcurrentHashMap threadResults;
	/**
	 * Started anew by refresh; stopped by setting its running flag to false rather than by
	 * interrupting it.
	 */
	LocoStateRescueThread refreshThread;
	BackgroundChangerView backgroundView;
	/**
	 * When true, onPause calls Utils.handleHomeKeyPressed. handleBack clears it, so leaving through
	 * back skips that call.
	 */
	boolean resetOnStop = true;
	StatusListener listener;
	int counter = 0;
	boolean bigLocoListShown = false;
	boolean driversCabVisible = false;

	/**
	 * Gives other classes in this package access to the private selectLocoByNumber; the argument
	 * is a vehicle id.
	 */
	static void changeLoco(ControlPanelFragment fragment, int id) {
		fragment.selectLocoByNumber(id);
	}

	// posts a speedbar update to the UI thread
	static void postSpeedUpdate(ControlPanelFragment fragment, SpeedValue speed) {
		Activity activity = fragment.getActivity();
		// Skips the post once the fragment is detached or before onCreateView has set the
		// speedbar.
		if (activity != null && fragment.speedbar != null) {
			activity.runOnUiThread(new ApplyValuesRunnable(fragment, speed));
		}
	}

	// posts an update of direction and description to the UI thread
	static void postLocoInfoUpdate(ControlPanelFragment fragment, Vehicle loco) {
		if (loco != null) {
			Activity activity = fragment.getActivity();
			if (activity != null && fragment.directionView != null
					&& fragment.locoDescription != null) {
				activity.runOnUiThread(new UpdateImageRunnable(fragment, loco));
			}
		}
	}

	// "#address name" of the loco, for a route of its current element
	static String getLocoDescription(Vehicle loco) {
		// For a route the text names its current element, so it changes when the route's index
		// moves. The vehicle must not be null.
		if (loco instanceof RailObjectRoute) {
			loco = ((RailObjectRoute) loco).getCurrent();
		}
		String description = "";
		if (loco.getAddress() != null) {
			description = "#" + loco.getAddress().toString() + " ";
		}
		// Example: an address that prints as 3 and the name BR 218 give "#3 BR 218"; with no name
		// the result is "#3 " with its trailing space, and with neither it is empty.
		return loco.getName() != null ? description + loco.getName() : description;
	}

	public final void setCallbacks(ControlCallback callbacks) {
		this.callbacks = callbacks;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Created here, so onReceived before onCreate, or after releaseResources, finds null and
		// drops the packet.
		this.threadResults = new ConcurrentHashMap();
		// Core pool of 100 threads for scheduled timed-function tasks.
		executor = new ScheduledThreadPoolExecutor(100);
	}

	@Override
	public final Vehicle getStatus() {
		return selectedLoco;
	}

	@Override
	public final void onSaveInstanceState(Bundle state) {
		super.onSaveInstanceState(state);
		if (selectedLoco != null) {
			// Nothing is stored when no vehicle is selected, and onCreateView then falls back to
			// the first visible train.
			state.putInt(LOCO_POS_KEY, selectedLoco.getId());
		}
	}

	/**
	 * Linear search of the visible trains by id. Unlike selectLocoByNumber, no match leaves the
	 * current selection untouched instead of clearing it.
	 */
	public final void selectLocoById(int id) {
		Vector<Vehicle> trains = GlobalData.getInstance(getActivity())
				.getVisibleTrains(false);
		// find selected loco
		for (Vehicle loco : trains) {
			if (loco.getId() == id) {
				selectedLoco = loco;
				setSelectedLoco(loco);
				break;
			}
		}
	}

	/**
	 * Before onCreateView only the flag is recorded, since there is no view to change yet.
	 */
	public final void showDriversCabSwitch() {
		driversCabVisible = true;
		View v = getView();
		if (v != null) {
			((ImageView) v.findViewById(
					R.id.c_panel_loco_control_switch_to_driverscab))
					.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (resetOnStop) {
			Utils.handleHomeKeyPressed();
		}
		// Stops state polling while paused; refresh has to start a new thread afterwards.
		if (refreshThread != null) {
			refreshThread.getRunning().set(false);
			refreshThread.detach();
		}
	}

	public final void setBigLocoListShown(boolean open) {
		this.bigLocoListShown = open;
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.panel_loco_control, container,
				false);

		FragmentActivity activity = getActivity();
		if (activity != null)
			gestureDetector = new GestureDetector(activity, this);

		ImageView changeToControls = (ImageView) v
				.findViewById(R.id.c_panel_loco_control_imageview_changetocontrols);
		changeToControls.setOnClickListener(new ReloadClickListener(this));

		smallLocoList = (SmallRailobjectListView) v
				.findViewById(R.id.c_panel_loco_control_smallLocoListView_locoList);
		smallLocoList.setSelectListener(this);
		smallLocoList.setOnTouchListener(new SwipeUpTouchListener(this));

		stopSpeedButton = (Button) v
				.findViewById(R.id.c_panel_loco_control_button_speed_stop);
		stopSpeedButton.setOnClickListener(new ShowPanelClickListener(this));

		((HidingScrollView) v
				.findViewById(R.id.c_panel_loco_control_biglocolist_container))
				.setListener(new PanelListener(this));

		directionView = (LocoDirectionView) v
				.findViewById(R.id.c_panel_loco_control_locoDirectionView_direction);
		directionView.setListener(this);
		backgroundView = (BackgroundChangerView) v
				.findViewById(R.id.c_panel_loco_control_backgroundchangerview);
		backgroundView.setFunctionClickListener(this);
		backgroundView.setTouchForwarder(this);
		backgroundView.setStateListener(new ViewCreatedListener(this));
		speedbar = (Speedbar) v
				.findViewById(R.id.c_panel_loco_control_speedbar_speed);
		speedbar.setSpeedListener(this);
		speedbar.setClickable(true);

		locoDescription = (AutoResizeTextView) v
				.findViewById(R.id.c_panel_loco_control_textView_locoDescription);
		bigLocoList = (BigLocoListView) v
				.findViewById(R.id.c_panel_loco_control_biglocolist_locolist);
		bigLocoList.setOnClickListener(new RailobjectClickListener(this));

		bigLocoListShower = (ImageView) v
				.findViewById(R.id.c_panel_loco_control_big_loco_list_shower);
		bigLocoListShower.setOnTouchListener(new BigLocoListTouchListener(this));

		// touches on these views are passed to the gesture detector
		directionView.setOnTouchListener(this);
		backgroundView.setOnTouchListener(this);
		speedbar.setOnTouchListener(this);
		locoDescription.setOnTouchListener(this);

		// Restore order: the saved id wins, then a selection kept on this instance, then the first
		// visible train.
		if (savedInstanceState != null && savedInstanceState.containsKey(LOCO_POS_KEY)) {
			int pos = savedInstanceState.getInt(LOCO_POS_KEY);
			selectLocoByNumber(pos);
		} else {
			if (selectedLoco != null) {
				setSelectedLoco(selectedLoco);
			} else {
				Vector<Vehicle> locos = GlobalData.getInstance(getActivity())
						.getVisibleTrains(false);
				if (locos != null && locos.size() > 0)
					selectLocoByNumber(locos.get(0).getId());
			}
		}
		
		if (activity != null) {
			//show an error message if no valid ip adress is set
			String centralIp = GlobalData.getInstance(activity)
					.getCentralIp();
			// A missing or empty central address prompts the user before any command can reach a
			// central.
			if (centralIp == null || centralIp.equals("")) {
				Utils.showNoIpDialog(activity);
			}
		}

		final ImageView driversCabSwitch = (ImageView) v
				.findViewById(R.id.c_panel_loco_control_switch_to_driverscab);
		driversCabSwitch.setOnClickListener(new DriverscabLaunchListener(this));
		final Activity a = getActivity();
		if (a != null) {
			a.runOnUiThread(new DecoderIconUpdater(this, driversCabSwitch));

			if (v != null) {
				ImageView videoStream = (ImageView) v
						.findViewById(R.id.c_panel_loco_control_show_videostream);
				videoStream.setOnClickListener(new LocoIdClickListener(this));

				int layoutType = Utils.getLayoutType(a.getWindowManager());
				// On the phone layout the video stream icon gets a 20 dp top margin in pixels,
				// e.g. 40 px at a display density of 2.0.
				if (layoutType == Utils.phoneLayout) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoStream
							.getLayoutParams();
					params.topMargin = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 20, getResources()
									.getDisplayMetrics());
					videoStream.setLayoutParams(params);
				}
			}
		}

		// Runs WaitForReadyRunnable on its own named thread so onCreateView returns without
		// waiting for it.
		Thread bigLocoLoader = new Thread(new WaitForReadyRunnable(this),
				"ControlPanelFragmentBigLocoListThread");
		bigLocoLoader.start();

		return v;
	}

	/**
	 * Frees bitmaps, the background and the big list, drops threadResults so later packets are
	 * ignored, and nulls the executor so onDestroy skips shutting it down a second time.
	 */
	public final void releaseResources() {
		speedbar.recycleBitmaps();
		backgroundView.setBackgroundResource(0);
		bigLocoList = null;

		threadResults.clear();
		threadResults = null;
		executor.shutdown();
		executor = null;
	}

	@Override
	public void onDestroy() {
		// On a tablet releaseResources has already shut the executor down.
		if (executor != null)
			executor.shutdown();
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		CommandMessages
				.sendTimeRequest("ControlPanelFragment->onResume()1");
		// post queues the runnable on the speedbar's message queue, so it runs after the current
		// UI work rather than inside onResume.
		speedbar.post(new SetWidthRunnable(this));

		// Looks the vehicle up again by id in the current visible trains; if it is no longer there
		// the selection becomes null.
		if (selectedLoco != null) {
			selectLocoByNumber(selectedLoco.getId());
		}
	}

	/**
	 * Matches getPosition when byPosition is true, otherwise getId, and returns the first match.
	 * Returns null when nothing matches or the list is null.
	 */
	private Vehicle findLoco(int id, boolean byPosition) {
		Vector<Vehicle> locos = GlobalData.getInstance(getActivity())
				.getVisibleTrains(false);
		if (locos != null) {
			for (Vehicle loco : locos) {
				if (byPosition) {
					if (loco.getPosition() == id) {
						return loco;
					}
				} else {
					if (loco.getId() == id) {
						return loco;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Despite the name this selects by id, and it clears the selection when no vehicle has that
	 * id.
	 */
	private void selectLocoByNumber(int id) {
		Vehicle loco = findLoco(id, false);
		setSelectedLoco(loco);
	}

	/**
	 * Stores even null, but only a non-null vehicle with an attached activity posts a panel
	 * update.
	 */
	private void setSelectedLoco(Vehicle loco) {
		selectedLoco = loco;
		if (selectedLoco != null) {
			Activity activity = getActivity();
			if (activity != null) {
				activity.runOnUiThread(new UpdatePanelRunnable(this));
			}
		}
	}

	/**
	 * The value is ignored; any change only triggers a name refresh on the UI thread.
	 */
	@Override
	public final void onValue(int value) {
		Activity activity = getActivity();
		if (activity != null)
			activity.runOnUiThread(new UpdateNameRunnable(this));

	}

	/**
	 * In a grouped list with a route selected, the chosen vehicle becomes the route's current
	 * element and the route stays selected; otherwise the chosen vehicle replaces the selection.
	 * Nothing happens when no vehicle is selected yet or the small list is not created.
	 */
	@Override
	public final void onLocoSelected(Vehicle loco) {
		if (selectedLoco != null && smallLocoList != null) {
			if (selectedLoco.getType().equals(RailObjectRoute.tableName)
					&& smallLocoList.isGrouped()) {
				((RailObjectRoute) selectedLoco).setIndex(loco);
				setSelectedLoco(selectedLoco);
			} else {
				selectLocoByNumber(loco.getId());
			}

		}
	}

	/**
	 * Direction callback: 0 sets flipped, 1 clears it, and any other value sends nothing.
	 */
	@Override
	public final void onValueChanged(int value) {
		if (selectedLoco != null) {
			SpeedValue sp = selectedLoco.getMaxSpeed();
			if (sp != null) {
				switch (value) {
				case 0:
					sp.setFlipped(true);
					sendSpeed(selectedLoco);
					break;
				case 1:
					sp.setFlipped(false);
					sendSpeed(selectedLoco);
					break;
				}
			}
		}
	}

	/**
	 * A route spreads one speed over all members of its resolved list and sends each member its
	 * own config; any other vehicle sends its own max speed. Members without a max speed are
	 * skipped.
	 */
	private void sendSpeed(Vehicle selectedLoco) {
		if (selectedLoco.getType().equals(RailObjectRoute.tableName)) {
			RailObjectRoute route = (RailObjectRoute) selectedLoco;
			SpeedValue sp = route.getMaxSpeed();
			if (sp != null) {
				// The route's raw step becomes a speed through route.getSpeed, and each Loco
				// member maps it back to a step of its own with findSpeedIndex.
				int originalValue = sp.getRawValue();
				double speed = route.getSpeed(originalValue);
				// Direction comes from the direction view, not from the route's own flipped flag.
				boolean forward = directionView.isForward();

				for (Vehicle loco : (Vector<Vehicle>) route.getResolvedList()) {
					SpeedValue speedValue = loco.getMaxSpeed();
					if (speedValue != null) {
						if (loco.getType().equals(Loco.TYPE)) {
							speedValue.setRawValue(loco.findSpeedIndex(speed));
							// A loco with orientation 1 runs against the route: with forward true
							// it is not flipped, and with orientation 0 it is.
							speedValue.setFlipped((((Loco) loco)
									.getOrientation() == 1) != forward);
						} else {
							// Members that are not Loco get the route's raw step unchanged and the
							// view's direction without any orientation handling.
							speedValue.setRawValue(originalValue);
							speedValue.setFlipped(forward);
						}

						PacketCodec.sendConfig(loco, speedValue,
								"ControlPanelFragment->sendSpeedFunction()1");
					}
				}
			}
		} else {
			PacketCodec.sendConfig(selectedLoco,
					selectedLoco.getMaxSpeed(),
					"ControlPanelFragment->sendSpeedFunction()2");
		}
	}

	/**
	 * Time 0 toggles the function and time above 0 switches it on for that many seconds. Negative
	 * times are ignored here because onTouch handles them.
	 */
	@Override
	public final void onFunctionChanged(FunctionView l) {
		if (selectedLoco != null && selectedLoco.getAddress() != null
				&& l.getFunction() != null) {
			Shortcut function = l.getFunction();
			double time = function.getTime();
			// Icon state 0 is on and 1 is off: state 0 moves to 1 and sends false, state 1 moves
			// to 0 and sends true.
			if (time == 0) {
				// switch icon color
				if (function.getIconState() == 0) {
					function.setIconState(1);
					PacketCodec.sendLinkState(selectedLoco, l.getFunction(),
							false, "ControlPanelFragment->OnItemClicked()1");
				} else {
					function.setIconState(0);
					PacketCodec.sendLinkState(selectedLoco, l.getFunction(),
							true, "ControlPanelFragment->OnItemClicked()2");
				}
				// set icon color
				RocoCentral central = RocoCentral.getInstance(false);
				// The icon is only set locally when there is no connected central.
				if (central == null || !central.isConnected())
					l.setFunctionState(function.getIconState());
			} else if (time > 0) {
				// Example: time 1.5 switches on now and schedules ItemClickRunnable after 1500 ms.
				RocoCentral central = RocoCentral.getInstance(false);
				if (central == null || !central.isConnected())
					// set icon color to on
					l.setFunctionState(0);
				PacketCodec.sendLinkState(selectedLoco, l.getFunction(), true,
						"ControlPanelFragment->OnItemClicked()3");
				// turn off after x seconds and set color to off
				executor.schedule(new ItemClickRunnable(this, l),
						(int) (function.getTime() * 1000), TimeUnit.MILLISECONDS);
			}
		}
	}

	/******************************************************************************/
	/*********************************** ASYNC ***********************************/
	/******************************************************************************/

	@Override
	public final void run() {

		FragmentActivity activity = getActivity();
		if (activity != null) {
			// remove rather than get, so a packet is applied once and the map does not grow.
			Object obj = threadResults.remove(Thread.currentThread().getId());
			if (obj != null) {
				Packet result = (Packet) obj;
				if (result.getItems() != null) {
					for (XpressNetMessage message : (ArrayList<XpressNetMessage>) result
							.getItems()) {
						if (message != null && selectedLoco != null) {
							// Non-route vehicles always treat the reported direction as forward.
							boolean forward = true;

							if (selectedLoco != null)
								if (selectedLoco.getType().equals(
										RailObjectRoute.tableName)) {
									// A route shows the reported direction as it is when its
									// subtype is 0, and the other way round otherwise.
									forward = ((RailObjectRoute) selectedLoco)
											.getSubtype() == 0;
								}
							// X and V messages are applied to the selected vehicle without
							// checking their address.
							if (message.getHeader() == XpressNetMessage.TYPE_X
									|| message.getHeader() == XpressNetMessage.TYPE_V) {
								applyLocoValues(message);

								speedbar.updateSpeed(message);
								directionView.updateDirection(message, forward);
								Utils.applyDriversCabState(message, backgroundView,
										activity);

							} else if (message.getHeader() == XpressNetMessage.TYPE_W) {
								// W messages carry an address. Speed and direction are applied
								// only when it matches the selected vehicle, and the driver's cab
								// state only when it matches a route's current element or the
								// vehicle itself.
								EncodedValue address = PacketCodec
										.decodeLocation(message);
								if (selectedLoco != null && address != null) {
									EncodedValue selectedLocoAddress = selectedLoco
											.getAddress();
									if (selectedLocoAddress != null) {
										if (address
												.sameValue(selectedLocoAddress)) {
											applyLocoValues(message);
											if (speedbar != null)
												speedbar.updateSpeed(message);
											if (directionView != null)
												directionView.updateDirection(message,
														forward);
										}
										// For a route the cab check uses the current element's
										// address, which may differ from the route's own address
										// used above.
										EncodedValue selectedRailobjectCurrentAddress = 
												selectedLoco instanceof RailObjectRoute ? ((RailObjectRoute) selectedLoco).getCurrent().getAddress() : selectedLocoAddress;
										if (address
												.sameValue(selectedRailobjectCurrentAddress)) {
											Utils.applyDriversCabState(message, backgroundView,
												activity);
										}
									} else
										break;
								}
							}
						}

					}
				} else if (result.getType() == Packet.CMD_6000) {
					// A packet without items is only handled when it is CMD_6000, and only for the
					// selected vehicle's address.
					EncodedValue address = CommandMessages
							.parseEncodedValue(result);
					if (selectedLoco != null && selectedLoco.getAddress()
							.sameValue(address)) {
						// apply the decoder mode (DCC or MM) to the speed display
						speedbar.setDisplayMode(CommandMessages
								.parseThirdChar(result));
					}
				}
			}
		}
	}

	/**
	 * Nothing changes unless a vehicle is selected and a speed step was decoded.
	 */
	private void applyLocoValues(XpressNetMessage message) {
		Integer speedStep = PacketCodec.decodeSpeedStep(message);
		Integer speedValue = PacketCodec.decodeSpeedValue(message);
		if (selectedLoco != null && speedStep != null) {

			SpeedValue speed = selectedLoco.getMaxSpeed();
			// A route stores decoded values on its current element's max speed, not on its own.
			if (selectedLoco.getType().equals(RailObjectRoute.tableName))
				speed = ((RailObjectRoute) selectedLoco).getCurrent()
						.getMaxSpeed();
			if (speed != null) {
				// The sign carries direction: -12 gives flipped false and raw 12, +12 gives
				// flipped true, and 0 leaves flipped unchanged.
				if (speedValue < 0) {
					speed.setFlipped(false);
					speedValue = speedValue * -1;
				} else if (speedValue > 0)
					speed.setFlipped(true);
				speed.setLevel(speedStep);
				speed.setRawValue(speedValue);
			}
		}
	}

	/**
	 * putIfAbsent keeps the first packet for an id until run removes it, so a second packet with
	 * the same id is dropped.
	 */
	@Override
	public final boolean onReceived(Packet result, long id) {
		if (threadResults != null)
			threadResults.putIfAbsent(id, result);
		return false;
	}

	public final void setListener(StatusListener listener) {
		this.listener = listener;
	}

	/******************************************************************************/
	/********************************* LISTENERS *********************************/
	/******************************************************************************/

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Every touch goes to the gesture detector first so flings work over all views that use
		// this listener.
		gestureDetector.onTouchEvent(event);
		if (view instanceof FunctionView) {
			FunctionView view2 = (FunctionView) view;
			Shortcut function = view2.getFunction();
			// Time -1 is press-and-hold: on at ACTION_DOWN, off at ACTION_UP or ACTION_CANCEL.
			if (function != null && function.getTime() == -1) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (selectedLoco != null) {
						RocoCentral central = RocoCentral.getInstance(false);
						if (central == null || !central.isConnected())
							// set icon color to on
							view2.setFunctionState(0);
						PacketCodec.sendLinkState(selectedLoco, function, true,
								"ControlPanelFragment->onTouch()1");
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
					if (selectedLoco != null) {
						RocoCentral central = RocoCentral.getInstance(false);
						if (central == null || !central.isConnected())
							// set icon color back to off
							view2.setFunctionState(1);

						PacketCodec.sendLinkState(selectedLoco, function, false,
								"ControlPanelFragment->onTouch()2");
					}
				}
			}
		}
		// Returns false so the touched view still handles the event itself.
		return false;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public final void onShowPress(MotionEvent event) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent event) {
	}

	/**
	 * A fling switches vehicles only when the wipe setting is OPTION_0, it starts above the small
	 * loco list and it is more horizontal than vertical. A rightward fling goes back and a
	 * leftward one goes forward.
	 */
	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			if (GlobalData
					.getInstance(activity).getWipeSetting() == GlobalData.OPTION_0 && e1 != null) {
				// only horizontal flings above the small loco list switch
				// the railobject
				float y = e1.getRawY();
				int[] xy = new int[2];
				// xy[1] is the list's top edge in screen coordinates, compared with the raw screen
				// y where the fling began.
				smallLocoList.getLocationOnScreen(xy);
				// select new railobject
				if (y < xy[1] && Math.abs(velocityX) > Math.abs(velocityY)) {
					Vehicle newLoco = null;
					if (velocityX > 0 && selectedLoco != null
							&& smallLocoList != null) {
						// check for grouped loco list
						if (smallLocoList.isGrouped()) {
							// A grouped list assumes the selected vehicle is a route, and moving
							// between its elements keeps that route selected.
							RailObjectRoute route = (RailObjectRoute) selectedLoco;
							newLoco = route;
							int newPos = route.getIndex() - 1;
							// stay at 0 on underflow
							newPos = Math.max(0, newPos);
							route.setIndex((Vehicle) route.getResolvedList()
									.get(newPos));
						} else {
							// Searches positions outward until one matches. Example: position 5,
							// nothing at 4, first listed at 2: tries 4, then finds 3. At the first
							// item the clamp returns the selected vehicle itself.
							int pos = 1;
							while (newLoco == null) {
								// change position to neighbour
								newLoco = findLoco(
										Math.max(
												selectedLoco.getPosition()
														- pos,
												((Vehicle) smallLocoList
														.getRailobjects().get(0))
														.getPosition()),
										true);
								pos++;
							}
						}
					} else if (selectedLoco != null) {
						if (smallLocoList.isGrouped()) {
							RailObjectRoute route = (RailObjectRoute) selectedLoco;
							newLoco = route;
							// Clamped at the last element, so a fling at the end of the route
							// keeps the current element.
							int newPos = Math.min(route.getResolvedList().size()
									- 1, route.getIndex() + 1);
							route.setIndex((Vehicle) route.getResolvedList()
									.get(newPos));
						} else {
							int pos = 1;
							while (newLoco == null) {
								// change position to neighbour
								newLoco = findLoco(
										Math.min(
												selectedLoco.getPosition()
														+ pos,
												((Vehicle) smallLocoList
														.getRailobjects().get(
																smallLocoList
																		.getRailobjects()
																		.size() - 1))
														.getPosition()), true);
								pos++;
							}
						}
					}
					// Re-selecting the same route still refreshes the panel for its new current
					// element.
					setSelectedLoco(newLoco);
					return true;
				}
			}
		}
		return false;
	}

	public final void loadBigLocoList() {
		FragmentActivity activity = getActivity();
		if (activity != null && bigLocoList != null) {
			bigLocoList.loadList(activity);
			// The tag marks the list as loaded, so showBigLocoList loads it only once.
			bigLocoList.setTag("isLoaded");
		}
	}

	/**
	 * Requires an attached view; the container is set to GONE while its hide animation plays.
	 */
	public final void hideBigLocoList() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			ScrollView view = (ScrollView) getView()
					.findViewById(
							R.id.c_panel_loco_control_biglocolist_container);
			Animation anim = AnimationUtils.loadAnimation(activity,
					R.anim.biglocolist_hide);
			anim.setAnimationListener(new HideAnimationListener(this));
			view.setAnimation(anim);
			view.setVisibility(View.GONE);
			bigLocoListShown = false;
			if (callbacks != null)
				callbacks.onHidden();
			// Re-selects by id so the panel reflects any change made while the list was open.
			if (selectedLoco != null) {
				selectLocoByNumber(selectedLoco.getId());
			}
		}
	}

	/**
	 * Loads the list on first use, hides the stop button and shows the container. bigLocoListShown
	 * is not set here.
	 */
	public final void showBigLocoList() {
		if (bigLocoList != null) {
			if (bigLocoList.getTag() == null) {
				loadBigLocoList();
			}

			stopSpeedButton.setVisibility(View.GONE);

			ScrollView view = (ScrollView) getView()
					.findViewById(
							R.id.c_panel_loco_control_biglocolist_container);

			view.setVisibility(View.VISIBLE);

			if (callbacks != null)
				callbacks.onShown();

		}
	}

	/**
	 * Returns true when back only closed the big list. Otherwise it stops polling, frees resources
	 * and returns false so the caller performs the back navigation.
	 */
	public final boolean handleBack() {
		if (getView() == null)
			return false;
		ScrollView biglocolist = (ScrollView) getView().findViewById(
				R.id.c_panel_loco_control_biglocolist_container);
		if (biglocolist != null && biglocolist.getVisibility() == View.VISIBLE) {
			hideBigLocoList();
			return true;
		} else {
			if (refreshThread != null)
				refreshThread.getRunning().set(false);
			// Makes the next onPause skip Utils.handleHomeKeyPressed.
			resetOnStop = false;
			speedbar.recycleBitmaps();
			backgroundView.setBackgroundResource(0);
			bigLocoList = null;
			System.gc();
			return false;
		}
	}

	/**
	 * Returns true when there is no view.
	 */
	public final boolean isBigLocoListHidden() {
		if (getView() == null)
			return true;
		ScrollView biglocolist = (ScrollView) getView().findViewById(
				R.id.c_panel_loco_control_biglocolist_container);
		if (biglocolist != null && biglocolist.getVisibility() == View.VISIBLE) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Speedbar callback; changes not made by the user are ignored, so nothing is sent for them.
	 */
	@Override
	public final void onValueChanged(int value, boolean fromUser) {
		if (selectedLoco != null && fromUser) {
			SpeedValue sp = selectedLoco.getMaxSpeed();
			if (sp != null) {
				sp.setDisplayValue(value);
				// Direction is taken from the direction view at the moment the speed is sent.
				sp.setFlipped(directionView.isForward());
				sendSpeed(selectedLoco);
			}
		}
	}

	@Override
	public final void refresh() {
		// Only acts with a vehicle selected: sends its address to the central, registers this
		// fragment and replaces any running poll thread.
		if (selectedLoco != null) {
			// select loco on central
			PacketCodec
					.sendAddress(selectedLoco,
							"ControlPanelFragment->afterResumeInit()1");

			RocoCentral central = RocoCentral.getInstance(false);
			if (central != null) {
				central.addObserver(this);
				central.addConnectionListener(this);
			}

			// The old thread only sees its flag turn false; the new one starts without waiting for
			// it to finish.
			if (refreshThread != null) {
				refreshThread.getRunning().set(false);
				refreshThread = null;
			}
			refreshThread = new LocoStateRescueThread(this);
			refreshThread.start();

		}
	}

	@Override
	public final void onConnected() {

		// On reconnect the address is sent again and the observer re-added; the connection
		// listener was already added in refresh.
		if (selectedLoco != null) {
			// select loco on central
			PacketCodec
					.sendAddress(selectedLoco,
							"ControlPanelFragment->connectionEstablished()1");

			RocoCentral central = RocoCentral.getInstance(false);
			if (central != null) {
				central.addObserver(this);
			}

		}
	}

	@Override
	public final void onDisconnected() {

	}

}
