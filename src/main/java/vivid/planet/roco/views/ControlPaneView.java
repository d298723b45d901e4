/*
 * Shows one control pane as control views and text notes inside an inflated controls layout drawn
 * over a background. In edit mode these elements can be selected, dragged, resized and deleted.
 * After onSizeChanged reports a nonzero width, background threads fill controlViews and post their
 * view changes back to the UI thread; releaseResources stops a running load through loadCancelled.
 * A long click selects an element and shows the options bar. Touches on the selected element then
 * drag a bitmap copy in a separate window, and onItemMoved turns the drop point into scaled model
 * coordinates and saves them through GlobalData.
 */
package vivid.planet.roco.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import vivid.planet.roco.R;
import vivid.planet.roco.DragNDrop.DragMoveListener;
import vivid.planet.roco.Utils;
import vivid.planet.roco.interfaces.Refreshable;
import vivid.planet.roco.interfaces.UpdateListener;
import vivid.planet.roco.model.ControlNote;
import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Sprite;

/**
 * Zeigt ein Stellwerk, Magnetartikel und Beschriftungen an
 */
public final class ControlPaneView extends RelativeLayout implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnLongClickListener, View.OnTouchListener,
		DragMoveListener, Refreshable {

	/**
	 * The pane being shown; deleteSelected replaces it with the station GlobalData returns after a
	 * control is removed.
	 */
	private ControlPane model;
	/**
	 * Control views of this pane, written by the load thread and read on the UI thread; a
	 * copy-on-write list lets one side iterate while the other adds or removes. releaseResources
	 * replaces it instead of clearing it.
	 */
	CopyOnWriteArrayList controlViews = new CopyOnWriteArrayList();
	/**
	 * One instance shared by every control view in view mode, so its pressed flag is shared by all
	 * of them.
	 */
	View.OnTouchListener controlTouchListener = new ControlTouchListener(this);
	/**
	 * Inner layout from view_controlpane that holds every control and note; several methods look
	 * up the same view again by id.
	 */
	RelativeLayout controlsLayout;
	GestureDetector gestureDetector;
	private GestureDetector.OnGestureListener gestureListener;
	private DragMoveListener dragListener;
	/**
	 * Set on ACTION_DOWN over a selected element and cleared by any action other than DOWN or
	 * MOVE.
	 */
	private boolean dragging;
	/** Bild beim Ziehen */
	ImageView dragImage;
	/**
	 * Distance from the finger to the dragged element's top-left corner at touch-down, so the drag
	 * image and the saved position keep that offset.
	 */
	int dragOffsetX;
	int dragOffsetY;
	private ItemSelectListener deleteListener;
	ZoomListener changeViewListener;
	UpdateListener actionListener;
	/**
	 * True only while the last onSizeChanged gave a nonzero width; loadControls and loadPictures
	 * do nothing while it is false.
	 */
	AtomicBoolean sizeReady = new AtomicBoolean();
	private OnClickListener clickListener;
	boolean loadingFlag = false;
	Thread loadThread;
	Vector pictures;
	/**
	 * Set by releaseResources and reset by loadControls; the load thread checks it for each sprite
	 * and AddViewsRunnable for each control view.
	 */
	boolean loadCancelled;
	/**
	 * When set, the next load leaves out TurnoutRoute and ResponseModule sprites.
	 */
	boolean skipPictures=false;

	public ControlPaneView(ControlPane aControlPane, Activity activity,
			boolean editMode) {
		super(activity);
		this.editMode = editMode;
		this.model = aControlPane;
		initView();
	}

	/**
	 * The element chosen by a long click in edit mode, or null; onClick, deleteSelected and the
	 * resize methods act on it.
	 */
	View selectedView = null;
	boolean optionsShown = false; // Bedienelemente eingeblendet
	boolean editMode = false;

	public ControlPaneView(Context context) {
		super(context);
		editMode = false;
		initView();
	}

	/**
	 * Aktuelle Stati abfragen und anzeigen
	 */
	public final void initTurnoutStates() {
		// Only in view mode and only with a model; TurnoutStatesRunnable runs on its own thread so
		// the caller does not wait for it.
		if (model != null && !editMode) {
			final Iterable<Sprite> sprites = model.getSprites();
			if (sprites != null)
				new Thread(new TurnoutStatesRunnable(this,sprites),
						"ControlPaneViewInitTurnoutStatesThread").start();
		}

	}

	public final void updateControl(Sprite s) {
		// Nothing is added until the controls layout has been measured, and in that case the
		// sprite is not stored in the model either.
		if (controlsLayout == null || controlsLayout.getWidth() == 0
				|| controlsLayout.getHeight() == 0)
			return;

		try {
			// When Utils.getAvailableMemoryMb() reports less than 1500, a toast is shown and the
			// method returns before the model changes.
			if(Utils.getAvailableMemoryMb()<1500)
			{
				Toast.makeText(
						getContext().getApplicationContext(),
						"No new Control added because of hardware-memory restrictions!",
						Toast.LENGTH_LONG).show();
				return;
			}
			for (Object obj : controlViews) {
				ZoomableControlView modelView = (ZoomableControlView) obj;
				// A sprite equal to an existing view's model counts as an update: the old view is
				// released and replaced, and the sprite is not added to the model again.
				if (modelView.getModel().equals(s)) {
					// schon vorhanden: Ansicht neu erzeugen
					RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
					layout.removeView(modelView);

					modelView.release();
					ZoomableControlView pcmSystemPaneControlView = new ZoomableControlView(
							getContext(), modelView.getModel(), this, editMode);
					pcmSystemPaneControlView.setOnClickListener(this);

					controlViews.remove(modelView);
					controlViews.add(pcmSystemPaneControlView);
					// In view mode a replaced view gets a new PressTouchListener, while new
					// sprites and loaded views share controlTouchListener.
					if (editMode) {
						pcmSystemPaneControlView.setOnTouchListener(this);
						pcmSystemPaneControlView.setOnLongClickListener(this);
					} else
						pcmSystemPaneControlView.setOnTouchListener(new PressTouchListener(this));

					layout.addView(pcmSystemPaneControlView);
					return;
				}
			}
			// A new sprite goes into the model first, then gets a view wired the same way as those
			// LoadControlsRunnable builds.
			model.addSprite(s);
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
			ZoomableControlView pcmSystemPaneControlView = new ZoomableControlView(getContext(), s,
					this, editMode);
			controlViews.add(pcmSystemPaneControlView);
			pcmSystemPaneControlView.setOnClickListener(this);

			if (editMode) {
				pcmSystemPaneControlView.setOnTouchListener(this);
				pcmSystemPaneControlView.setOnLongClickListener(this);
			} else {
				pcmSystemPaneControlView.setOnTouchListener(controlTouchListener);
			}
			layout.addView(pcmSystemPaneControlView);
		} catch (java.lang.OutOfMemoryError e) {
			// The error is only printed and the method returns normally.
			e.printStackTrace();
		}

	}

	/**
	 * Setzt das Text-Label neu
	 * 
	 */
	public final void updateText(ControlNote s) {

		// Notes that belong to another pane are ignored.
		if (s.getControlPaneId() != model.getRowId())
			return;

		// vorhandene Ansicht mit dem neuen Model aktualisieren
		for (int i = 0; i < controlsLayout.getChildCount(); i++) {
			// Matching is by note id, so an edited note replaces the tag of its existing TextView
			// instead of adding a second view.
			if (controlsLayout.getChildAt(i) instanceof TextView) {
				TextView view = (TextView) controlsLayout.getChildAt(i);
				if (view.getTag() != null
						&& view.getTag() instanceof ControlNote
						&& ((ControlNote) view.getTag()).getId() == s.getId()) {
					view.setTag(s);
					refreshTextView(view);
					return;
				}
			}
		}
		final ControlNote controlNote = s;
		// A note not found here gets container and image sizes of 1 each for its layout params.
		TextView view = createTextView(controlNote, getContext(), 1, 1, 1, 1);
		controlsLayout.addView(view);

	}

	/**
	 * Übernimmt Text und Größe aus dem ControlNote-Tag der Ansicht
	 */
	private static void refreshTextView(TextView view) {
		
		// The drawing cache is dropped before the change and rebuilt after it, so a later
		// getDrawingCache, as used for the drag image in onTouch, shows the new text and size.
		view.destroyDrawingCache();
		view.setText(((ControlNote) view.getTag()).getText());
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				((ControlNote) view.getTag()).getSize());
		view.buildDrawingCache();
	}

	/**
	 * Erstellt einen Text aus einem ControlNote-Model
	 */
	final TextView createTextView(ControlNote controlNote, Context ctx, int containerWidth, int containerHeight,
			int imgWidth, int imgHeight) {
		final TextView view = new TextView(ctx);
		view.setText(controlNote.getText());
		view.setBackgroundColor(Color.BLACK);
		view.setPadding(10, 10, 10, 10);
		view.setClickable(true);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, controlNote.getSize());

		// Every click goes to this pane's onClick; only in edit mode do touch and long click reach
		// onTouch and onLongClick, which makes the note selectable and draggable.
		view.setOnClickListener(this);

		if (editMode) {
			view.setOnTouchListener(this);
			view.setOnLongClickListener(this);
		}

		// The note computes its own layout params from the given container and image sizes.
		LayoutParams params = controlNote.createLayoutParams(containerWidth,
				containerHeight, imgWidth, imgHeight);
		view.setLayoutParams(params);

		// The tag carries the note so that updateText, onItemMoved, deleteSelected and the resize
		// methods can find it again.
		view.setTag(controlNote);

		return view;
	}

	/**
	 * Initialisiert die Ansicht
	 */
	private void initView() {
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflates into this view itself, so every id looked up below is a child of this pane.
		li.inflate(R.layout.view_controlpane, this);

		controlsLayout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
		controlsLayout.setDrawingCacheEnabled(false);

		// Clicks on empty space in the controls layout reach onClick, which clears any selection.
		controlsLayout.setOnClickListener(this);

		controlsLayout.setOnTouchListener(new TouchForwardListener(this));
		// This view is its own gesture listener; of its callbacks, only onFling does anything, by
		// delegating to gestureListener.
		gestureDetector = new GestureDetector(getContext(), this);
		// A finished drag in onTouch ends in this view's onItemMoved.
		dragListener = this;

		// Click-Listener für die Optionsbuttons
		((ImageView) findViewById(R.id.c_view_controlpane_shrink))
				.setOnClickListener(new ClickListener(this));
		((ImageView) findViewById(R.id.c_view_controlpane_grow))
				.setOnClickListener(new ResetClickListener(this));
		((ImageView) findViewById(R.id.c_view_controlpane_turn_left))
				.setOnClickListener(new ZoomOutClickListener(this));
		((ImageView) findViewById(R.id.c_view_controlpane_turn_right))
				.setOnClickListener(new ZoomInClickListener(this));
		((Button) findViewById(R.id.c_view_controlpane_delete))
				.setOnClickListener(new ReloadClickListener(this));
		((ImageView) findViewById(R.id.c_view_controlpane_change_view))
				.setOnClickListener(new ChangeViewClickListener(this));

	}

	public final void clearClickListener() {
		// After this, clicks on empty space in the controls layout no longer reach onClick.
		controlsLayout.setOnClickListener(null);
	}

	public final View getControlsLayout() {
		return controlsLayout;
	}

	/**
	 * Lädt Controls und Bild, sobald die Größe bekannt ist
	 */
	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);
		// Only the width is checked. Every size change with a nonzero width starts both loads
		// again.
		if (w != 0) {
			sizeReady.set(true);
			loadControls();
			loadPictures();
		} else {
			sizeReady.set(false);
		}

	}

	public final void setPictures(Vector oPictures) {
		// The load thread reads these entries to set each control's initial state, so they must be
		// set before loadControls runs.
		this.pictures = oPictures;
	}
	public final void setSkipPictures() {
		// Affects only loads started after this call.
		this.skipPictures = true; 
	}

	@Override
	public final void refresh() {
		// Asks each control view to refresh itself; text notes are not touched.
		if (controlViews != null) {
			for (Object view : controlViews) {
				((ZoomableControlView) view).refresh();
			}
		}

	}

	/**
	 * Thread, der die Controls lädt und erzeugt
	 */

	public final void loadControls() {

		if (!sizeReady.get())
			return;
		// Reset here so that a load started after releaseResources is not stopped at once.
		loadCancelled = false;
		ProgressBar progress = (ProgressBar) findViewById(R.id.c_view_controlpane_working);
		if (progress != null) {
			final ProgressBar fProgressBar = progress;
			// Posted so that the progress bar changes on the UI thread; the load thread starts
			// without waiting for it.
			post(new ShowProgressRunnable(this,fProgressBar));
		}

		// LoadControlsRunnable sets loadThread back to null when it finishes or is cancelled.
		loadThread = new Thread(new LoadControlsRunnable(this,progress),
				"ControlPaneViewLoadControlsThread");
		loadThread.start();

	}

	private void removeDragImage() {
		if (dragImage != null) {
			dragImage.setVisibility(GONE);
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			// The overlay was added through WindowManager in onTouch, so it is removed the same
			// way. Clearing the reference makes a second call do nothing.
			wm.removeView(dragImage);
			dragImage.setImageDrawable(null);
			dragImage = null;
		}

	}

	public final void showLoadingProgress() {
		post(new SetGradientBackgroundRunnable(this));

	}

	private void moveDragImage(int x, int y) {
		if (dragImage != null) {
			WindowManager.LayoutParams wmParams = (WindowManager.LayoutParams) dragImage
					.getLayoutParams();
			// Keeps the finger's offset from the image corner; for example, a finger at x=300 with
			// dragOffsetX 40 puts the left edge at 260.
			wmParams.x = x - dragOffsetX;
			wmParams.y = y - dragOffsetY;

			WindowManager mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.updateViewLayout(dragImage, wmParams);
		}

	}

	/**
	 * lade das Bild in einem eigenen Thread
	 */

	public final void loadPictures() {
		if (!sizeReady.get())
			return;
		// Gated by sizeReady like loadControls; BitmapCaptureRunnable runs on its own thread.
		new Thread(new BitmapCaptureRunnable(this),
				"ControlPaneViewLoadPictureThread").start();

	}

	@Override
	public final void setBackgroundDrawable(Drawable d) {
		// The background is set on the controls layout, not on this view; null falls back to the
		// gradient resource.
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);

		
		if (d == null)
			layout.setBackgroundResource(R.drawable.background_gradient);
		else
			layout.setBackgroundDrawable(d);
	}

	private void deselectAll() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
		// Only clears the selected state of the children; selectedView and the options bar are
		// left to clearSelection.
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {

			layout.getChildAt(i).setSelected(false);

		}

	}

	@Override
	public final boolean onLongClick(View view) {
		// Outside edit mode the long click is not consumed.
		if (!editMode)
			return false;
		// An unselected element becomes the only selection, and the rotate buttons are shown only
		// for control views, not for notes. A long click on the element that is already selected
		// returns false and changes nothing.
		if (!view.isSelected()) {
			deselectAll();
			selectedView = view;
			view.setSelected(true);
			if (view instanceof ZoomableControlView) {
				findViewById(R.id.c_view_controlpane_turn_left).setVisibility(VISIBLE);
				findViewById(R.id.c_view_controlpane_turn_right).setVisibility(VISIBLE);
			} else {
				findViewById(R.id.c_view_controlpane_turn_left).setVisibility(GONE);
				findViewById(R.id.c_view_controlpane_turn_right).setVisibility(GONE);
			}
			findViewById(R.id.c_view_controlpane_options).setVisibility(VISIBLE);
			optionsShown = true;
			return true;
		}
		return false;
	}

	@Override
	public final void onClick(View view) {
		// While something is selected, any click only clears the selection and is not passed on to
		// clickListener.
		if (selectedView != null) {

			deselectAll();
			clearSelection();
		} else {
			// A click on a RelativeLayout, such as the empty controls layout, also clears the
			// selection and is then still passed on.
			if (view instanceof RelativeLayout) {

				deselectAll();
				clearSelection();
			}
			// Callback
			if (clickListener != null)
				clickListener.onClick(view);

		}
	}

	public final void clearSelection() {
		// Works when nothing is selected, and always hides the options bar.
		if (selectedView != null) {
			selectedView.setSelected(false);
		}
		selectedView = null;
		findViewById(R.id.c_view_controlpane_options).setVisibility(GONE);
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Only a selected element can be dragged; other touches return false so that normal click
		// and long-click handling runs.
		if (!view.isSelected()) {
			return false;
		} else {

			// beim ziehen über controlviews fahren
			final int eventAction = event.getAction();
			// screen coords of the TouchEvent
			int X = (int) event.getRawX();
			int Y = (int) event.getRawY();

			// get screen coords of this view
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
			int[] coords = new int[2];

			layout.getLocationOnScreen(coords);

			// Position relativ zum Layout
			int localY = Y - coords[1];
			// For example, a raw Y of 900 with the layout's top at screen y 150 gives localY 750.
			int localX = X - coords[0];

			// Element unter dem Finger: das selektierte, sonst das letzte getroffene Control
			View panel = null;
			View lastControl = null;

			int count = layout.getChildCount();
			for (int i = 0; i < count; i++) {
				View ob = layout.getChildAt(i);
				// Children are tested in order, so a later child that is hit replaces lastControl,
				// while a selected element ends the search at once.
				if ((ob instanceof ZoomableControlView || ob instanceof TextView)
						&& ob.getTop() < localY
						&& ob.getLeft() < localX
						&& ob.getBottom() > localY
						&& ob.getRight() > localX) {
					if (ob.isSelected()) {
						// selektiertes Element ist vorgezogen
						panel = ob;
						break;

					}
					if (ob instanceof ZoomableControlView) {
						lastControl = ob;
					}

				}

			}
			if (panel == null) {
				panel = lastControl;
			}
			// A drag starts only on ACTION_DOWN over a selected element; later events continue it
			// even after the finger leaves that element.
			if (eventAction == MotionEvent.ACTION_DOWN && panel != null
					&& panel.isSelected()) {
				dragging = true;

			}

			if (!dragging)
				return false;

			switch (eventAction) {
			case MotionEvent.ACTION_DOWN:
				int width = view.getWidth();
				int height = view.getHeight();

				// erst das alte Bild entfernen
				removeDragImage();
				if (panel != null) {
					// Enables the cache so that getDrawingCache returns a bitmap of the element.
					// If it is still null, the switch is left with no image, and the drag goes on
					// without one until release.
					panel.setDrawingCacheEnabled(true);
					int[] panelCoords = new int[2];
					panel.getLocationOnScreen(panelCoords);
					// For example, a finger at raw x 500 over an element whose left edge is at
					// screen x 460 gives dragOffsetX 40.
					dragOffsetX = X - (panelCoords[0]);
					dragOffsetY = Y - (panelCoords[1]);
					Bitmap bm = panel.getDrawingCache();
					if (bm == null)
						break;
					WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
					wmParams.gravity = Gravity.TOP | Gravity.LEFT;

					int panel_left = panel.getLeft();
					int panel_right = panel.getRight();

					wmParams.x = X - dragOffsetX;
					wmParams.y = Y - dragOffsetY;
					wmParams.height = LayoutParams.WRAP_CONTENT;
					wmParams.width = LayoutParams.WRAP_CONTENT;
					// The overlay takes neither focus nor touches, so events keep reaching the
					// pane, and it may extend past the screen limits.
					wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
					wmParams.format = PixelFormat.TRANSLUCENT;
					wmParams.windowAnimations = 0;

					Context ctx = getContext();

					ImageView v = new ImageView(ctx);
					v.setImageBitmap(bm);
					WindowManager mWindowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
					// Added as a window of its own, so the image floats above everything and is
					// not clipped by the layout.
					mWindowManager.addView(v, wmParams);
					dragImage = v;
				}

				moveDragImage(X, Y);

				break;
			case MotionEvent.ACTION_MOVE:
				moveDragImage(X, Y);
				break;
			default:
				// Any other action, including ACTION_CANCEL, ends the drag and reports the raw
				// point to dragListener as a drop.
				dragging = false;
				removeDragImage();
				if (dragListener != null)
					dragListener.onItemMoved(X, Y, view);

				break;
			}

			// Returns false even while dragging, so the view's own touch handling still sees every
			// event.
			return false;
		}

	}

	public final void hideChangeViewButton() {
		findViewById(R.id.c_view_controlpane_change_view).setVisibility(GONE);
	}

	@Override
	public final void onItemMoved(int x, int y, View view) {
		// size eines iCO oder breite*höhe des Containers, damit absolute Pos
		// erhalten bleibt
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
		int cw = 0;
		int ch = 0;
		// cw and ch are the reference size: the background image's size, or, with no image, the
		// display's shorter side as cw and longer side as ch; for example, a 1080x2340 display
		// gives cw=1080 and ch=2340.
		if (model.hasImage()) {
			cw = model.getWidth().intValue();
			ch = model.getHeight().intValue();
		} else {
			// Projekte ohne Hintergrundbild zeichnen die Elemente ja
			// proportional weiter
			WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

			Display display = wm.getDefaultDisplay();
			ch = Math.max(display.getHeight(), display.getWidth());
			cw = Math.min(display.getHeight(), display.getWidth());

		}
		// dabei bild berücksichtigen
		int[] coords = new int[2];
		layout.getLocationOnScreen(coords);

		// A drop outside the controls layout is ignored: nothing is moved and nothing is saved.
		if (x < coords[0] || y < coords[1] || x - coords[0] > layout.getWidth()
				|| y - coords[1] > layout.getHeight()) {
			return;
		}

		if (view instanceof ZoomableControlView) {
			ZoomableControlView panel = (ZoomableControlView) view;
			// The stored position is the element's top-left corner relative to the layout; for
			// example, a drop at x=500 with offset 40 and the layout at 100 gives 360, which the
			// model scales against the layout width and cw.
			panel.getModel().setXScaled(x - dragOffsetX - coords[0],
					layout.getWidth(), cw);
			panel.getModel().setYScaled(y - dragOffsetY - coords[1],
					layout.getHeight(), ch);
			panel.setLayoutParams(panel.computeLayoutParams(layout.getHeight(), layout.getWidth(), ch, cw));
			Sprite s = panel.getModel();
			// The new position is saved at once.
			GlobalData.getInstance().saveAccessory(s);
		} else if (view instanceof TextView) {
			if (view.getTag() != null && view.getTag() instanceof ControlNote) {
				ControlNote note = (ControlNote) view.getTag();
				note.setScaledX(x - dragOffsetX - coords[0], layout.getWidth(),
						cw);
				note.setScaledY(y - dragOffsetY - coords[1],
						layout.getHeight(), ch);
				view.setLayoutParams(note.createLayoutParams(layout.getWidth(),
						layout.getHeight(), cw, ch));
				layout.invalidate();
				// Notes are saved through saveSection after the layout is invalidated to redraw.
				GlobalData.getInstance().saveSection(note, false);
			}
		}

	}


	/**
	 * alle Bilder entladen
	 */
	public final void releaseResources() {
		// bgview schließen und bild zurückgeben
		loadCancelled=true;

		// loadCancelled, set just above, stops a running load at its next sprite and an
		// AddViewsRunnable at its next control view. The pane's bitmap is recycled unless that has
		// already happened, then cleared in the model.
		if (model != null) {
			Bitmap browser=model.getBitmap();
			if(browser!=null && !browser.isRecycled())
				browser.recycle();
			
			model.clearBitmap();
			
		}
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
		layout.setBackgroundResource(0);
		// Removes all children first, then releases each control view and starts an empty list, so
		// the next load begins from nothing.
		layout.removeAllViews();
		layout.setDrawingCacheEnabled(false);
		if(controlViews!=null)
		for (Object view : controlViews) {
			ZoomableControlView modelView = (ZoomableControlView) view;
			modelView.release();
		}
		controlViews= new CopyOnWriteArrayList();
		System.gc();

	}

	public final void deleteSelected() {
		RelativeLayout layout = (RelativeLayout) findViewById(R.id.c_view_controlpane_controls);
		if (layout != null)
			layout.removeView(selectedView);
		// controlViews holds only control views, so for a note this remove finds nothing.
		controlViews.remove(selectedView);

		if (selectedView instanceof ZoomableControlView) {
			ZoomableControlView view = (ZoomableControlView) selectedView;
			
			// After the accessory is removed, model is replaced by the station GlobalData returns
			// for the sprite's layer value.
			int dbId = view.getModel().getLayer();
			Sprite s = view.getModel();
			GlobalData.getInstance(getContext()).removeAccessory(s);
			this.model = GlobalData.getInstance().getStation(dbId);
			if (deleteListener != null) {
				// The callback receives the removed sprite.
				deleteListener.onItemSelected(s);
			}

		} else if (selectedView != null
				&& selectedView instanceof TextView
				&& selectedView.getTag() != null
				&& selectedView.getTag() instanceof ControlNote) {
			ControlNote note = (ControlNote) selectedView.getTag();
			GlobalData.getInstance().removeSection(note);
		}
		// Clears the selection and hides the options bar for either kind of element.
		clearSelection();

	}

	@Override
	public final boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are the only gesture passed on; the other callbacks do nothing and return false.
		if (gestureListener != null)
			return gestureListener.onFling(e1, e2, velocityX, velocityY);
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {

	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {

	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {

		return false;
	}

	public final void decreaseSelected() {
		if (selectedView != null && selectedView instanceof ZoomableControlView) {
			ZoomableControlView view = (ZoomableControlView) selectedView;
			if (view.getModel() != null) {
				// A control zooms through its own view, then the changed sprite is saved.
				view.zoomOut(this);
				GlobalData.getInstance().saveAccessory(view.getModel());
			}

		} else if (selectedView != null
				&& selectedView instanceof TextView
				&& selectedView.getTag() != null
				&& selectedView.getTag() instanceof ControlNote) {
			ControlNote note = (ControlNote) selectedView.getTag();
			// A note's size changes by one unit, so 14 becomes 13, and the cache is rebuilt before
			// the note is saved.
			note.setSize(note.getSize() - 1);
			refreshTextView((TextView) selectedView);
			GlobalData.getInstance().saveSection(note, false);
		}

	}

	public final void increaseSelected() {
		if (selectedView != null && selectedView instanceof ZoomableControlView) {
			ZoomableControlView view = (ZoomableControlView) selectedView;
			if (view.getModel() != null) {
				// Mirrors decreaseSelected: controls zoom in, and notes grow by one, so 14 becomes
				// 15.
				view.zoomIn(this);
				GlobalData.getInstance().saveAccessory(view.getModel());
			}
		} else if (selectedView != null
				&& selectedView instanceof TextView
				&& selectedView.getTag() != null
				&& selectedView.getTag() instanceof ControlNote) {
			ControlNote note = (ControlNote) selectedView.getTag();
			note.setSize(note.getSize() + 1);
			refreshTextView((TextView) selectedView);
			GlobalData.getInstance().saveSection(note, false);
		}

	}

	public final void setGestureListener(GestureDetector.OnGestureListener gestureListener) {
		this.gestureListener = gestureListener;

	}

	public final ControlPane getModel() {
		return model;
	}

	public final void setModel(ControlPane model) {
		this.model = model;
	}

	@Override
	public final void setOnClickListener(OnClickListener l) {
		// Does not call super, so the listener is never registered on this view; onClick invokes
		// it for clicks that arrive while nothing is selected.
		this.clickListener = l;

	}

	public final void setActionListener(UpdateListener l) {
		// Called by ChangeViewClickListener when the change-view button is clicked.
		this.actionListener = l;
	}

	public final void setCallback(ItemSelectListener deleteListener) {
		// Receives each sprite that deleteSelected removes.
		this.deleteListener = deleteListener;

	}

	public final void setControlViewListener(ZoomListener zl) {
		// ControlTouchListener reports presses and releases of controls in view mode to it.
		this.changeViewListener = zl;
	}

}
