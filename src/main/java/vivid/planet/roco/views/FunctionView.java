/*
 * Image button that shows a Shortcut's icon, paints its shortcut text and function name along the
 * bottom edge, and can be dragged onto registered FunctionTouchListener targets. setFunction and
 * setFunctionState choose the images, and onDraw adds the text in the stored color. A drag begins
 * on ACTION_DOWN by copying the view into a floating ImageView. That overlay joins the
 * WindowManager on the first ACTION_MOVE and follows the finger through moveDragView, and
 * finishDrag then hands the final event to every target and removes it. Dragging needs
 * addDropTarget or enableDrag to have switched it on and a function to be set.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;

import vivid.planet.roco.DragNDrop.FunctionTouchListener;
import vivid.planet.roco.R;
import vivid.planet.roco.model.Shortcut;

public class FunctionView extends ImageButton {
	
	private boolean dragEnabled;
	private Shortcut function;
	boolean pendingDrag;
	boolean dragging;
	private ImageView dragView;
	private int slot;
	
	private int color;

	static Shortcut sampleFunction = new Shortcut("test");
	Context context;
	TextPaint leftPaint;
	TextPaint rightPaint;
	
	ArrayList dropTargets = new ArrayList();
	/**
	 * Gesture phase written by onTouchEvent: 0 when idle or ended, 1 after ACTION_DOWN, 2 while
	 * moving.
	 */
	private int touchState = 0;

	public FunctionView(Context context) {
		super(context);
		
		initialize(context);
	}
	
	public FunctionView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initialize(context);
	}
	
	public FunctionView(Context context, Shortcut functionIn, int color) {
		super(context);
		
		initialize(context);

		setFunction(functionIn);
		
		this.color = color;
	}
	
	/**
	 * Registering a target also switches dragging on, and a listener already in the list by equals
	 * is not added again, so each target is notified once per drop.
	 */
	public final void addDropTarget(FunctionTouchListener listener) {
		if (dropTargets == null)
			dropTargets = new ArrayList();
		
		dragEnabled = true;
		if (!dropTargets.contains(listener)) {
			dropTargets.add(listener);
		}
	}
	
	public final void setColor(int colorIn) {
		color = colorIn;
	}

	public final void setSlot(int slotIn) {
		slot = slotIn;
	}

	public final int getSlot() {
		return slot;
	}

	public final Shortcut getFunction() {
		return function;
	}

	/**
	 * A null function shows the empty image on a transparent background. A function without an
	 * icon shows the empty image on the default frame, and one with an icon shows that icon's off
	 * image on the same frame.
	 */
	public final void setFunction(Shortcut functionIn) {
		function = functionIn;
		if (function == null) {
			this.setImageResource(R.drawable.empty_function);
			this.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
		} else {
			if (function.getIcon() == null) {
				this.setImageDrawable(getResources().getDrawable(
						R.drawable.empty_function));
				this.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.empty_off_min_old));
			} else {
				this.setImageDrawable(getResources().getDrawable(
						function.getIcon().getOffResource()));
				this.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.empty_off_min_old));
			}
		}
	}

	public final void enableDrag() {
		dragEnabled = true;
	}
	
	private void initialize(Context contextIn) {
		context = contextIn;
		dragEnabled = false; // Do not enable

		this.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.empty_off_min_old));
		this.setImageDrawable(getResources().getDrawable(
				R.drawable.empty_function));
		this.setScaleType(ScaleType.CENTER_INSIDE);

		leftPaint = new TextPaint();
		rightPaint = new TextPaint(leftPaint);
	}

	public final void setFunctionState(int stateIn) {
		if (function != null) {
			function.setIconState(stateIn);
			// The state goes into the Shortcut first so that getIconResource returns the image for
			// the new state.
			this.setImageResource(function.getIconResource());
		}
	}
	
	// Draws the shortcut at the bottom right and the function name at the bottom left.
	@Override
	protected void onDraw(Canvas canvas) {
		if (function != null) {
			leftPaint.setAntiAlias(true);
			leftPaint.setColor(color);
			rightPaint.setTextAlign(Paint.Align.RIGHT);
			rightPaint.setColor(color);
			rightPaint.setAntiAlias(true);
			
			super.onDraw(canvas);
	
			int width = getWidth();
			int height = getHeight();
			
			// Text is 15% of the view height, with its baseline half a text height above the
			// bottom. For a height of 120 that is an 18 px font drawn at y = 111, with the
			// shortcut right-aligned 5 px from the right edge and the name 5 px from the left.
			float fontSize = (float)(height * 0.15);
	
			leftPaint.setTextSize(fontSize);
			rightPaint.setTextSize(fontSize);
	
			if (isInEditMode()) {
				function = sampleFunction;
			}
			
			if (function != null) {
				if (function.getShortcut() != null) {
					canvas.drawText(function.getShortcut(), width - 5,
							height - fontSize / 2, rightPaint);
				}
				if (function.getFunction() != null) {
					canvas.drawText(function.getFunction().toString(), 5,
							height - fontSize / 2, leftPaint);
				} else {
					canvas.drawText("NotSet", 5, height - fontSize / 2,
							leftPaint);
				}
			}
		} else {
			super.onDraw(canvas);
		}
	}
	
	public final boolean containsScreenPoint(float x, float y) {
		int[] topLeft = new int[2];
		getLocationOnScreen(topLeft);

		// Bounds are exclusive: a view at screen (100, 200) sized 50 × 40 contains (120, 220) but
		// not (100, 220) or (150, 220).
		return (x > topLeft[0] && x < topLeft[0] + this.getWidth() && y > topLeft[1] && y < topLeft[1] + this.getHeight());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		// Raw screen coordinates match the overlay's own window, and subtracting half the view
		// size centres the copy under the finger, so a 100 × 80 view touched at (300, 500) puts
		// the overlay's top-left at (250, 460).
		final float y = ev.getRawY() - (this.getHeight() / 2); // We need to use raw values here
		final float x = ev.getRawX() - (this.getWidth() / 2);
		
		boolean retValue;
		if (dragEnabled && function != null && this.isEnabled()) {
			// While dragging is on, every event is reported as consumed so the rest of the gesture
			// keeps arriving here; super.onTouchEvent still runs for the pressed state.
			retValue = true;
			switch (action) {
			default:
				touchState = 0;
				if (dragging) {
					finishDrag(ev);
				}
				break;
			case MotionEvent.ACTION_DOWN:
				touchState = 1;
				pendingDrag = true;
				// An overlay left from an earlier gesture is finished and removed before a new
				// copy replaces dragView.
				finishDrag(ev);
				setDrawingCacheEnabled(true);
				
				if (dropTargets != null) {
					Iterator it = dropTargets.iterator();
					while(it.hasNext()) {
						it.next();
					}
				}
				
				// Drawing cache was enabled just above, so getDrawingCache returns the button's
				// current look, and the copy outlives later cache rebuilds.
				Bitmap bm = Bitmap.createBitmap(getDrawingCache());

				Context context = getContext();
				
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			    ImageView dragImageView = new ImageView(context);
			    dragImageView.setImageBitmap(bm); 

			    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
	            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
	            layoutParams.x = (int) (ev.getRawX() + 200);
	            layoutParams.y = (int) (ev.getRawY() + 200);
	            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
	            // These flags keep the overlay from taking focus or touches, so events keep
	            // reaching this view, and let it extend past the screen limits.
	            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
	                                 WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
	                                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
	                                 WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
	                                 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
	                                 WindowManager.LayoutParams.FLAG_FULLSCREEN;
	            layoutParams.format = PixelFormat.TRANSLUCENT;
	            layoutParams.windowAnimations = 0;  
	            dragImageView.setTag(layoutParams);
	            dragImageView.setLayoutParams(layoutParams);
	            
				// pendingDrag was set true just above, so the overlay is not added here; the first
				// ACTION_MOVE adds it and sets dragging.
				if (!pendingDrag) {
					wm.addView(dragImageView, layoutParams);
				}
				dragView = dragImageView;
				
				break;
			case MotionEvent.ACTION_UP:
				// A tap that never moved leaves dragging false, so no target is notified on
				// release.
				if (dragging) {
					finishDrag(ev);
					touchState = 0;
					dragging = false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				touchState = 2;
				if (pendingDrag) {
					WindowManager wm2 = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
					// This add runs once per gesture because pendingDrag is cleared right after;
					// later moves only reposition the overlay.
					wm2.addView(dragView, dragView.getLayoutParams());
					dragging = true;
				}
				pendingDrag = false;
				moveDragView((int)x,(int)y);
			}

			super.onTouchEvent(ev);
		} else {
			retValue = super.onTouchEvent(ev);
		}

		return retValue;
	}

	/**
	 * Each drop target gets this view and the ending event, so it can test the event position, for
	 * example with containsScreenPoint.
	 */
	private void finishDrag(MotionEvent ev) {
		if (dragView != null) {
			if (dropTargets != null) {
				Iterator it = dropTargets.iterator();
				while(it.hasNext()) {
					FunctionTouchListener listener = (FunctionTouchListener) it.next();
					listener.onFunctionTouch(this, ev);
				}
			}
			dragView.setVisibility(GONE);
			WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			// removeView throws IllegalArgumentException when the overlay was never attached, as
			// after a gesture with no move, so that case is caught.
			try {
				wm.removeView(dragView);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			dragView.setImageDrawable(null);
			dragView = null;
		}
	}

	private void moveDragView(int x, int y) {
		if (dragView != null) {
			// The LayoutParams from creation are reused, so only x and y change and
			// updateViewLayout moves the existing overlay.
			WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) dragView.getLayoutParams();
			layoutParams.x = x;
			layoutParams.y = y;
			WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			wm.updateViewLayout(dragView, layoutParams);

			if (dropTargets != null) {
				Iterator it = dropTargets.iterator();
				while(it.hasNext()) {
					it.next();
				}
			}
		}
	}
}
