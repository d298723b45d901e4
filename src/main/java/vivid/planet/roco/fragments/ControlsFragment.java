/*
 * Shows the stored control panes as swipeable pages of a ViewFlipper and turns zoom-in gestures on
 * their controls into turnout and route switching commands. buildPages creates one ControlPaneView
 * per stored pane and wires this fragment in as its action, gesture and zoom listener; flings then
 * move between pages while the page counter and the shown pane's controls and pictures are
 * reloaded. A turnout complex is switched at once and a refresh task is scheduled, while a route
 * is walked link by link through timer-scheduled step tasks. The turnoutIdle and routeIdle flags
 * are shared across these steps, and a new switch starts only while routeIdle is true. When
 * viewListener is set, zoom events go to it instead.
 */
package vivid.planet.roco.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.Utils;
import vivid.planet.roco.interfaces.Refreshable;
import vivid.planet.roco.interfaces.UpdateListener;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Turnout;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.ControlListBuilder;
import vivid.planet.roco.protocol.TurnoutCommands;
import vivid.planet.roco.views.ControlPaneView;
import vivid.planet.roco.views.ZoomListener;
import vivid.planet.roco.views.ZoomableControlView;

public class ControlsFragment extends Fragment implements
		GestureDetector.OnGestureListener, Refreshable,
		UpdateListener, RocoObserver,
		ZoomListener {

	/**
	 * Packets handed to onReceived, keyed by the id passed with them; run removes only the entry
	 * whose key equals the running thread's id.
	 */
	ConcurrentHashMap threadSessions = new ConcurrentHashMap();
	ViewFlipper flipper;
	TextView pageCounter;
	/**
	 * Page that buildPages shows first; setCurrentPage updates it, flings do not.
	 */
	int currentPage = 0;
	Animation slideInLeft;
	Animation slideInRight;
	Animation slideOutLeft;
	Animation slideOutRight;
	/**
	 * Set when a single-turnout switch starts; finishTurnoutSwitch2 measures the hold time from it
	 * and does nothing while it is still null.
	 */
	Date lastSwitchTime;
	/**
	 * One Timer thread runs both the refresh tasks and the route step tasks, so they execute one
	 * after another.
	 */
	Timer timer = new Timer();
	/**
	 * When true, every page loaded through buildPages or refreshView has its change-view button
	 * hidden.
	 */
	boolean refreshing = false;
	boolean turnoutIdle = true;
	/**
	 * Cleared together with turnoutIdle when a switch starts; onZoomIn ignores taps until it is
	 * true again.
	 */
	boolean routeIdle = true;
	ZoomListener viewListener;
	private UpdateListener pageListener;

	public ControlsFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GlobalData globalData = GlobalData.getInstance(getActivity());
		String centralIp = globalData.getCentralIp();
		// A null or empty address only shows a dialog; creation continues either way.
		if (centralIp == null || centralIp.equals("")) {
			Utils.showNoIpDialog(getActivity());
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.panel_controls, container,
				false);
		setHasOptionsMenu(true);
		flipper = (ViewFlipper) rootView
				.findViewById(R.id.c_panel_controls_flipper);
		pageCounter = (TextView) rootView
				.findViewById(R.id.c_panel_controls_pagecounter);
				slideInLeft = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_in_left);
		slideOutRight = AnimationUtils.loadAnimation(getActivity(),
				android.R.anim.slide_out_right);
		slideInRight = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_in_right);
		slideOutLeft = AnimationUtils.loadAnimation(getActivity(),
				R.anim.slide_out_left);
		// Each new view hierarchy gets its own flipper, so the pages are built again here on every
		// onCreateView.
		buildPages();

		return rootView;
	}

	public final int getPageIndex() {
		return flipper.getDisplayedChild();
	}

	/**
	 * Releases the shown page before switching; the cast assumes the flipper has a child, which
	 * buildPages ensures by adding a placeholder when no panes are stored. Example: index 2 shows
	 * "3" in the counter.
	 */
	@SuppressWarnings("all")
	public final void setCurrentPage(int pageIndex) {
		this.currentPage = pageIndex;
		if (flipper != null) {
			((ControlPaneView) flipper.getCurrentView()).releaseResources();
			flipper.setDisplayedChild(pageIndex);
			pageCounter.setText(String.valueOf(flipper.getDisplayedChild() + 1));
			ControlPaneView view = (ControlPaneView) flipper.getCurrentView();
			if (view != null) {
				view.loadControls();
				view.loadPictures();
			}
		}
	}

	@Override
	public final void refresh() {
		// Only the page currently shown is refreshed; the others reload when flung to.
		ControlPaneView view = (ControlPaneView) flipper.getCurrentView();
		if (view != null) {
			view.refresh();
			view.initTurnoutStates();
		}
	}

	@SuppressWarnings("unchecked")
	final void buildPages() {
		GlobalData globalData = GlobalData.getInstance(getActivity());
		Vector<ControlPane> databasePanes = globalData.loadStations(false);
		ControlPaneView view;
		for (ControlPane controlPane : databasePanes) {
			view = new ControlPaneView(controlPane, getActivity(), false);
			view.setActionListener(this);
			view.setGestureListener(this);
			view.setControlViewListener(this);
			flipper.addView(view);
		}
		// Restores the page last chosen through setCurrentPage.
		flipper.setDisplayedChild(currentPage);
		view = (ControlPaneView) flipper.getCurrentView();
		if (view != null) {
			refreshView(view);
		} else {
			// Placeholder when no panes are stored; it gets only the action listener, so it reacts
			// to neither flings nor zooms.
			view = new ControlPaneView(getActivity());
			view.setActionListener(this);
			flipper.addView(view);
		}

		if (refreshing) {
			view.hideChangeViewButton();
		}
		// The counter is one-based: child 0 shows "1".
		pageCounter.setText(String.valueOf(flipper.getDisplayedChild() + 1));
	}

    private void refreshCurrentPage() {
		pageCounter.setText(String.valueOf(flipper.getDisplayedChild() + 1));
		ControlPaneView view = (ControlPaneView) flipper.getCurrentView();
		if (view != null) {
			refreshView(view);
		}
	}

    public void refreshView(ControlPaneView view) {
		view.loadControls();
		view.loadPictures();
		if (refreshing) {
			view.hideChangeViewButton();
		}
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
						   float velocityY) {
		if (flipper != null) {
			// Start x minus end x: a swipe from x=100 to x=300 gives -200, a move to the right, so
			// the previous page is shown.
			float distance = e1.getX() - e2.getX();
            if (distance < 0) {
				// At the first page a right swipe does nothing; a distance of exactly 0 also
				// changes nothing.
				if (flipper.getDisplayedChild() > 0) {
					((ControlPaneView) flipper.getCurrentView())
							.releaseResources();
					flipper.setInAnimation(slideInLeft);
					flipper.setOutAnimation(slideOutRight);
					flipper.showPrevious();
					refreshCurrentPage();
				}
			} else if (distance > 0) {
                // At the last page a left swipe does nothing.
                if (flipper.getDisplayedChild() < flipper.getChildCount() - 1) {
					((ControlPaneView) flipper.getCurrentView())
							.releaseResources();
					flipper.setInAnimation(slideInRight);
					flipper.setOutAnimation(slideOutLeft);
					flipper.showNext();
					refreshCurrentPage();
				}
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent arg0) {

	}

	@Override
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
							float arg3) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent arg0) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent arg0) {
		return false;
	}

	/**
	 * Handles the route link at index; an index past the end does nothing and leaves both idle
	 * flags as they are.
	 */
	void recursiveTurnoutSwitch(final int index,
										final TurnoutRoute route) {
		if (index < route.getComplexLinks().size()) {
			final TurnoutRouteToComplex link = (TurnoutRouteToComplex) route.getComplexLinks().get(
					index);
			// A link whose complex is not loaded yet is only loaded here; nothing is sent and both
			// flags return to idle.
			if (link.getComplex() == null) {
				link.setComplex(GlobalData.getInstance(getActivity())
						.getSignal(link.getComplexId()));
				turnoutIdle = true;
				routeIdle = true;
			} else {
				// Turnout aspects are loaded lazily the first time the complex is switched.
				if (link.getComplex().getRoutes() == null) {
					Turnout[] turnouts = GlobalData.getInstance(getActivity())
							.getSignalAspects(link.getComplexId());
					link.getComplex().setRoutes(turnouts);
				}
				if (link.getComplex() != null
						&& link.getComplex().getRoutes() != null) {
					TurnoutCommands
							.sendToTurnouts(link.getComplex(),
									link.getComplexState(),
									"ControlsFragment->recursiveTurnoutRouteSwitch()1");
					RocoCentral central = RocoCentral.getInstance(false);
					// Packets are dispatched directly only when a central instance exists but is
					// not connected.
					if (central != null && !central.isConnected()) {
						central.dispatchPackets(ControlListBuilder
								.buildControlList(link.getComplex(),
										link.getComplexState()));
					}
				}
				// Delay is the link time plus 210 per turnout in the complex: time 500 with 3
				// turnouts gives 500 + 630 = 1130 ms.
				if (route.getComplexLinks().size() > index + 1) {
					// switch the next complex of the route once this one has settled
					timer.schedule(new ControlsStepTask(this, index, route),
							link.getTime()
									+ ((link.getComplex().getRoutes() == null ? 0
											: link.getComplex().getRoutes().length) * 210));
				} else {
					// Last link sent, so new switches are accepted again.
					turnoutIdle = true;
					routeIdle = true;
				}

			}
		}
	}

    /**
     * Acts only on a complex with exactly one turnout, after onZoomIn has set lastSwitchTime. If
     * the hold lasted at least the configured switch time, the switch command is sent again with
     * the turnout disabled; a shorter hold only marks the turnout idle.
     */
    @SuppressWarnings("unchecked")
	final void finishTurnoutSwitch2(ZoomableControlView controlView) {
		if (controlView.getModel() instanceof TurnoutComplex) {
			TurnoutComplex complex = (TurnoutComplex) controlView.getModel();
			if (complex.getRoutes().length <= 1) {
				if (complex.getRoutes().length == 1) {
					Date switchTime = new Date();
					int baseState = complex.getMaxValue();
					if (lastSwitchTime != null) {
						long elapsed = switchTime.getTime() - lastSwitchTime.getTime();
						Turnout turnout = complex.getRoutes()[0];
						// Uses the complex's max value here, while onZoomIn uses its base value,
						// so the two calls may compute different states.
						int currentState = turnout.getStateValue(baseState);
						if (elapsed >= GlobalData.getInstance(getActivity())
								.getTurnoutSwitchTime()) {
							turnout.setEnabled(false);
							byte[] packets = turnout.buildSwitchCommand(currentState == 0);
							XpressNetMessage message = new XpressNetMessage('S', packets);
							NetworkUtils.sendMessage(new Packet(message), "ControlsFragment->finishTurnoutSwitch()1");
						} else {
							turnoutIdle = true;
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onZoomIn(ZoomableControlView view) {
		if (viewListener != null) {
			viewListener.onZoomIn(view);
		} else {

			// Response modules are display-only and never start a switch.
			if (!(view.getModel() instanceof ResponseModule)) {
				if (routeIdle) {
					turnoutIdle = false;
					routeIdle = false;
					if (view.getModel() instanceof TurnoutComplex) {
						TurnoutComplex complex = (TurnoutComplex) view
								.getModel();
						int baseState = complex.getBaseValue();
						// Several turnouts go through TurnoutCommands together; a single turnout
						// is enabled and sent as one message.
						if (complex.getRoutes().length > 1) {
							// Modus Multi Turnout
							complex.isSupported(baseState);
							TurnoutCommands
									.sendToTurnouts(
											complex,
											baseState,
											"ControlsFragment->startTurnoutSwitch()1");
							RocoCentral central = RocoCentral
									.getInstance(false);
							if (central != null && !central.isConnected()) {
								central.dispatchPackets(ControlListBuilder
										.buildControlList(complex, baseState));
							}
						} else if (complex.getRoutes().length == 1) {
							// Modus Single Turnout
							int currentState = complex.getRoutes()[0].getStateValue(baseState);
							// Start time that finishTurnoutSwitch2 compares the zoom-out against.
							lastSwitchTime = new Date();
							Turnout turnout = complex.getRoutes()[0];
							turnout.setEnabled(true);
							// The command direction follows whether the turnout's state for the
							// base value is 0.
							byte[] packets = turnout.buildSwitchCommand(currentState == 0);
							XpressNetMessage message = new XpressNetMessage('S',
									packets);
							NetworkUtils.sendMessage(new Packet(message), "ControlsFragment->startTurnoutSwitch()2");
							RocoCentral central = RocoCentral.getInstance(
									false);
							if (central != null && !central.isConnected()) {
								central.dispatchPackets(ControlListBuilder.buildControlList(complex, baseState));
							}
						}
						// The refresh is scheduled for complexes only; routes finish through
						// recursiveTurnoutSwitch.
						timer.schedule(new ControlsRefreshTask(this, view),
								GlobalData.getInstance(getActivity())
										.getTurnoutSwitchTime());
					} else if (view.getModel() instanceof TurnoutRoute) {
						TurnoutRoute route = (TurnoutRoute) view.getModel();
						recursiveTurnoutSwitch(0, route);
					}
				}
			}
		}
	}

	@Override
	public void onZoomOut(ZoomableControlView view) {
		if (viewListener != null) {
			viewListener.onZoomOut(view);
		} else {
			// Without a forwarding listener, the zoom-out completes a single-turnout switch.
			finishTurnoutSwitch2(view);
		}
	}

	@Override
	public final boolean onReceived(Packet packet, long id) {
		// A second packet under an id already present is dropped until run removes the first.
		threadSessions.putIfAbsent(id, packet);
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// Removing the entry means each stored packet is consumed once; an absent entry leaves
		// nothing to do.
		Packet packet = (Packet) threadSessions.remove(Thread.currentThread()
				.getId());
		if (packet != null) {
			if (packet.getItems() != null) {
				Iterator<XpressNetMessage> messages = packet.getItems().iterator();
				while (messages.hasNext()) {
					XpressNetMessage message = messages.next();
				}
			}
		}
	}

	@Override
	public final void onUpdate() {
		// Update events are only forwarded; without a page listener they are dropped.
		if (pageListener != null) {
			pageListener.onUpdate();
		}
	}

	public final void setPageListener(
			UpdateListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * Releases every page, not only the shown one; always returns false.
	 */
	public final boolean resetAllViews() {
		View child;
		if (flipper != null) {
			for (int i = 0; i < flipper.getChildCount(); i++) {
				child = flipper.getChildAt(i);
				if (child instanceof ControlPaneView) {
					((ControlPaneView) child).releaseResources();
				}
			}
		}
		return false;
	}

}
