/*
 * Shows the status row with stop/go, help, overlay, panorama, video stream and dispatch buttons
 * plus connection and progress icons, and keeps them in step with the XpressNet central's status.
 * onClick sends stop or enable commands itself and passes the other buttons to listeners set by
 * the host. refresh, also called from onConnected, registers the bar as a RocoObserver. onReceived
 * parks each packet under the id of the thread that delivered it; run takes the packet stored for
 * its own thread, marks the link alive and turns status bits into UI changes. UI changes from run
 * and onTimeout are posted as runnables so they execute on the view's thread.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import vivid.planet.roco.ConnectionListener;
import vivid.planet.roco.KeepAliveThread;
import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.RocoObserver;
import vivid.planet.roco.TimeoutListener;
import vivid.planet.roco.ValueListener;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.XpressNetMessage;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.interfaces.Refreshable;

/**
 * Status bar with stop, help and connection controls.
 *
 */
public class StatusBar extends RelativeLayout implements
		View.OnClickListener, Refreshable, TimeoutListener, ValueListener, RocoObserver, ConnectionListener {

	/**
	 * Compared with the connection icon's tag so that run posts the connected update only while
	 * the icon is not already tagged connected.
	 */
	static String connectedTag = "connected";
	static String disconnectedTag = "disconnected";

	/**
	 * Tag on the stop button while it shows GO; showStopButton replaces it with an empty string.
	 */
	private static String stopTag = "stop";

	/**
	 * Maps a thread id to its unprocessed packet; putIfAbsent keeps the first packet if another
	 * arrives for the same thread before run removes it.
	 */
	ConcurrentHashMap connectionsByThread = new ConcurrentHashMap();

	// Settings
	boolean dispatchHidden = false;

	// UI elements
	View.OnClickListener helpListener;
	View.OnClickListener helpOverlayListener;
	View.OnClickListener panoramaListener;
	View.OnClickListener videoStreamListener;
	View.OnClickListener dispatchListener;
	ImageView progressView;
	ImageView connectionStateView;
	ImageButton helpButton;
	Button panoramaButton;
	Button videoStreamButton;
	Button dispatchButton;

	public StatusBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public StatusBar(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Sets up the view's layout from the XML file.
	 */
	private void initViews() {
		// Inflates into this layout, so every findViewById below searches the inflated children.
		LayoutInflater inf = (LayoutInflater) getContext()
				.getApplicationContext().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
		inf.inflate(R.layout.view_statusbar, this);

		Button stopButton = (Button) findViewById(R.id.c_view_statusbar_btn_stop);
		stopButton.setOnClickListener(this);
		ImageButton helpOverlayButton = (ImageButton) findViewById(R.id.c_view_statusbar_btn_help_overlay);
		helpOverlayButton.setOnClickListener(this);

		progressView = (ImageView) findViewById(R.id.c_view_statusbar_prog_symbol);

		connectionStateView = (ImageView) findViewById(R.id.c_view_statusbar_connection_state);
		// Clicks on the connection icon go to a WifiSettingsClickListener given this bar.
		connectionStateView.setOnClickListener(new WifiSettingsClickListener(
				this));

		helpButton = (ImageButton) findViewById(R.id.c_view_statusbar_btn_help);
		helpButton.setOnClickListener(this);

		panoramaButton = (Button) findViewById(R.id.c_view_statusbar_btn_panorama);
		panoramaButton.setOnClickListener(this);

		videoStreamButton = (Button) findViewById(R.id.c_view_statusbar_btn_videostream);
		videoStreamButton.setOnClickListener(this);

		dispatchButton = (Button) findViewById(R.id.c_view_statusbar_btn_dispatch);
		dispatchButton.setOnClickListener(this);
	}

	@Override
	public final void onValue(double value, int valueType) {
		// Some value types mean that the dispatch button is never shown.
		if (valueType == Packet.CODE_514 || valueType == Packet.CODE_515) {
			// Once set, the flag is not cleared anywhere in this class, and setDispatchVisibility
			// forces GONE from then on.
			dispatchHidden = true;
		}
	}

	public final void setHelpListener(View.OnClickListener helpListener) {
		this.helpListener = helpListener;
	}

	public final void setHelpOverlayListener(
			View.OnClickListener helpOverlayListener) {
		this.helpOverlayListener = helpOverlayListener;
	}

	public final void setPanoramaListener(
			View.OnClickListener panoramaListener) {
		this.panoramaListener = panoramaListener;
	}

	public final void setVideoStreamListener(
			View.OnClickListener videoStreamListener) {
		this.videoStreamListener = videoStreamListener;
	}

	public final void setDispatchListener(
			View.OnClickListener dispatchListener) {
		this.dispatchListener = dispatchListener;
	}

	public final void setPanoramaVisibility(int visibility) {
		Button panoramaButton = (Button) findViewById(R.id.c_view_statusbar_btn_panorama);
		panoramaButton.setVisibility(visibility);
	}

	public final void setDispatchVisibility(int visibility) {
		// A dispatch button that is hidden or made invisible also loses its selected state, so it
		// comes back unselected.
		if (dispatchHidden) {
			visibility = GONE;
		}
		if (dispatchButton != null) {
			dispatchButton.setVisibility(visibility);
			if (visibility != VISIBLE) {
				dispatchButton.setSelected(false);
			}
		}
	}

	public final void hideStopButton() {
		Button stopButton = (Button) findViewById(R.id.c_view_statusbar_btn_stop);
		stopButton.setVisibility(GONE);
	}

	@Override
	public final void onTimeout() {
		// The disconnected state is applied through a posted runnable, not on the calling thread.
		post(new StatusBarDisconnectedRunnable(this));
	}

	/**
	 * Handle button-clicks.
	 */
	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.c_view_statusbar_btn_stop) {
			// The tag tells which face the button shows: stopTag means GO is showing, so a click
			// sends the enable request and switches back to STOP; any other tag sends a status
			// request and shows GO.
			String tag = (String) v.getTag();

			if (v instanceof Button) {
				if ((tag != null) && tag.equals(StatusBar.stopTag)) {
					CommandMessages.sendEnableRequest("StatusBar->onStopClick()1");

					// Show STOP button
					showStopButton();
				} else {
					CommandMessages
							.sendStatusRequest("StatusBar->onStopClick()2");

					// Show GO button
					showGoButton();
				}
			}
		} else if (v.getId() == R.id.c_view_statusbar_btn_help) {
			if (helpListener != null) {
				helpListener.onClick(v);
			}
		} else if (v.getId() == R.id.c_view_statusbar_btn_help_overlay) {
			if (helpOverlayListener != null) {
				helpOverlayListener.onClick(v);
			}
		} else if (v.getId() == R.id.c_view_statusbar_btn_panorama) {
			if (panoramaListener != null) {
				panoramaListener.onClick(v);
			}
		} else if (v.getId() == R.id.c_view_statusbar_btn_videostream) {
			if (videoStreamListener != null) {
				videoStreamListener.onClick(v);
			}
		} else if (v.getId() == R.id.c_view_statusbar_btn_dispatch) {
			// Selection is toggled before the listener runs, so the listener reads the new state.
			dispatchButton.setSelected(!dispatchButton.isSelected());
			if (dispatchListener != null) {
				dispatchListener.onClick(v);
			}
		}
	}

	@Override
	public void run() {

		// Only the packet stored under this thread's id is handled, and removing it means each
		// stored packet is processed once.
		Packet packet = (Packet) connectionsByThread.remove(Thread
				.currentThread().getId());

		// A valid packet shows the link is alive, so the keep-alive counter is reset.
		if ((packet != null) && packet.isValid()) {
			// Mark us as connected unless the view is already tagged as connected
			if ((connectedTag != null) && (connectionStateView != null)
					&& (connectedTag.equals(connectionStateView.getTag()) == false)) {
				this.post(new StatusBarConnectedRunnable(this));
			}

			// Signal that we are still connected
			KeepAliveThread keepAliveThread = KeepAliveThread.getInstance();
			keepAliveThread.resetCounter();
		}
		
		if ((packet != null) && (packet.getItems() != null)) {
			// Loop through packet
			for (XpressNetMessage message : (ArrayList<XpressNetMessage>) packet.getItems()) {

				if (message != null) {
					if (message.getHeader() == XpressNetMessage.HEADER_STATUS) {
						byte[] body = message.getBody();

						// Only status messages whose first body byte is 34 are read; bits of the
						// second byte decide the UI.
						if (body[0] == 34) {
							boolean stopped;
							boolean showView;

							// STOP or OFF marks the central stopped, hides the view and posts the
							// lightning indicator; either bit alone is enough.
							if ((body[1] & XpressNetMessage.STATUS_STOP) == XpressNetMessage.STATUS_STOP) {
								this.scheduleProgressRefresh();

								stopped = true;
								showView = false;
							} else {
								stopped = false;
								showView = true;
							}

							if ((body[1] & XpressNetMessage.STATUS_OFF) == XpressNetMessage.STATUS_OFF) {
								this.scheduleProgressRefresh();

								stopped = true;
								showView = false;
							}

							boolean modeActive;
							// MODE hides the view; when MODE is clear the lightning indicator is
							// hidden at the end.
							if ((body[1] & XpressNetMessage.STATUS_MODE) == XpressNetMessage.STATUS_MODE) {
								this.post(new StatusBarHideViewRunnable(this));

								modeActive = true;
							} else {
								modeActive = false;
							}

							// Bit 0x01 only suppresses showing the view; it does not count as
							// stopped.
							if ((body[1] & 0x01) == 0x01) {
								showView = false;
							}

							// Example: a second byte with only 0x01 set leaves stopped false and
							// showView false, so the dispatch refresh and the reset runnable are
							// posted, and the lightning is then hidden.
							if (!stopped) {
								scheduleDispatchRefresh();
							}
							if (showView) {
								post(new StatusBarShowViewRunnable(this));
							} else {
								scheduleStreamRefresh();
							}
							if (!modeActive) {
								post(new StatusBarHideLightningRunnable(this));
							}
						}
					} else if (message.getHeader() == XpressNetMessage.HEADER_EMERGENCY_STOP) {
						// An emergency stop message posts the reset runnable.
						scheduleStreamRefresh();
					} else if (message.getHeader() == XpressNetMessage.HEADER_BROADCAST) {
						// Broadcast on posts the refresh runnable, and broadcast off posts the
						// lightning runnable.
						if (message.getBody()[0] == XpressNetMessage.BROADCAST_ON) {
							this.scheduleDispatchRefresh();
						} else if (message.getBody()[0] == XpressNetMessage.BROADCAST_OFF) {
							this.scheduleProgressRefresh();
						}
					}
				}
			}
		}
	}

	@Override
	public final boolean onReceived(Packet packet, long threadId) {
		// Stores the packet for run to pick up on the same thread; returns false in every case.
		connectionsByThread.putIfAbsent(threadId, packet);
		return false;
	}

	final void showGoButton() {
		Button button;
		// Show GO button
		button = (Button) findViewById(R.id.c_view_statusbar_btn_stop);

		button.setTag(StatusBar.stopTag);
		// GO is shown pressed with a green background; showStopButton reverses all four changes.
		button.setPressed(true);
		button.setBackgroundResource(R.drawable.bttn_green);
		button
				.setText(getResources().getString(R.string.view_statusbar_go));
	}

	final void showStopButton() {
		Button button;
		// Show STOP button
		button = (Button) findViewById(R.id.c_view_statusbar_btn_stop);

		button.setTag("");
		button.setPressed(false);
		button.setBackgroundResource(R.drawable.bttn_red);
		button.setText(getResources().getString(
				R.string.view_statusbar_stop));
	}

	/**
	 * The three schedule methods only post runnables, which is why run can call them from its own
	 * thread.
	 */
	private void scheduleStreamRefresh() {
		post(new StatusBarResetRunnable(this));
	}

	private void scheduleDispatchRefresh() {
		post(new StatusBarRefreshRunnable(this));
	}

	private void scheduleProgressRefresh() {
		post(new StatusBarShowLightningRunnable(this));
	}

	@Override
	public final void refresh() {
		RocoCentral rocoCentral = RocoCentral.getInstance(false);
		// With no central yet, nothing is registered; onConnected calls this again later.
		if (rocoCentral != null) {
			// Listen for XpressNet packages.
			rocoCentral.addObserver((RocoObserver) this);
		}
	}

	@Override
	public final void onConnected() {
		refresh();
	}

	@Override
	public final void onDisconnected() {
	}

}
