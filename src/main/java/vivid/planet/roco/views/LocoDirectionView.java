/*
 * Compound view that shows a forward and a backward arrow for a locomotive, lets a tap choose the
 * direction and follows direction updates from XpressNet messages. A release on the left half
 * selects backward and reports 1 to the ValueListener, and one on the right half selects forward
 * and reports 0. updateDirection reads the direction bit from a message and posts a start or stop
 * runnable to the view, so it can be called off the UI thread.
 */
package vivid.planet.roco.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.XpressNetMessage;

public class LocoDirectionView extends LinearLayout {

	// Settings
	boolean forward = true; // This is state '0'
	private Activity activity;
	
	private ValueListener listener;

	/**
	 * @param listener the listener to set
	 */
	public final void setListener(ValueListener listener) {
		this.listener = listener;
	}

	public LocoDirectionView(Context context) {
		super(context);
		
		inflateView(context);

		// The activity is kept only when the context is one; updateDirection posts to the view
		// itself, so it works with any context.
		if (context instanceof Activity)
			activity = (Activity) context;
	}
	
	public LocoDirectionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		inflateView(context);

		if (context instanceof Activity)
			activity = (Activity) context;
	}
	
	private void inflateView(Context context) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_loco_direction,this);
	}

	public final ImageView getLocoView() {
    	return (ImageView)findViewById(R.id.c_view_loco_direction_mageView_loco);
	}
    
	/**
	 * Every event is consumed so the ACTION_UP that decides the direction reaches this view. With
	 * a width of 300, a release at x = 149 is backward and one at x = 150 is forward.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int width = getWidth();
		float x = event.getX();
		
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (x < width / 2) {
				selectBackward();
				if (listener != null) {
					listener.onValueChanged(1);
				}
			} else {
				selectForward();
				if (listener != null) {
					listener.onValueChanged(0);
				}
			}
		}

		return true;
	}
	
	/**
	 * Only the arrows and the stored flag change; unlike a tap, this does not call the listener.
	 */
	public final void setForward(boolean forward2) {
		if (forward2) {
			selectForward();
		} else {
			selectBackward();
		}
	}
	
	public final boolean isForward() {
		return forward;
	}
	
	final void selectForward() {
		forward = true;
		ImageView backward = (ImageView)findViewById(R.id.c_view_loco_direction_imageView_backward);
		ImageView forward = (ImageView)findViewById(R.id.c_view_loco_direction_imageView_forward);

		backward.setImageResource(R.drawable.arrow_bwd_off_old);
		forward.setImageResource(R.drawable.arrow_fwd_on_old);
	}

	final void selectBackward() {
		forward = false;
		ImageView backward = (ImageView)findViewById(R.id.c_view_loco_direction_imageView_backward);
		ImageView forward = (ImageView)findViewById(R.id.c_view_loco_direction_imageView_forward);

		backward.setImageResource(R.drawable.arrow_bwd_on_old);
		forward.setImageResource(R.drawable.arrow_fwd_off_old);
	}

	public final void updateDirection(XpressNetMessage message, boolean silently) {
		// 1: forward, 0: reverse, -1: unknown
		int newStatus = 0;
		if (message == null) {
			newStatus = -1;
		} else {			
			byte data = 0;
			// Type W carries the direction byte at body index 3, and types V and X at index 1. Any
			// other header leaves it 0, which reads as bit clear.
			if (message.getHeader() == XpressNetMessage.TYPE_W) {
				data = message.getBody()[3];
			} else if (message.getHeader() == XpressNetMessage.TYPE_V || message.getHeader() == XpressNetMessage.TYPE_X) {
				data = message.getBody()[1];
			}
	
			// The byte is widened to int before masking, so the test holds exactly when the top
			// bit is set; for example 0x85 masks to 0x80, which equals 128.
			if ((data & 0x80) == 128) {
				// Forward, when setting is not inverted
				if (!GlobalData.getInstance().isInvertDirection()) {
					newStatus = 1;
				} else { // And reverse when setting is inverted
					newStatus = 0;
				}
			} else {
				// The other way around
				if (GlobalData.getInstance().isInvertDirection()) {
					newStatus = 1;
				} else {
					newStatus = 0;
				}
			}
		}
		
		// A null message gives -1, which posts nothing and leaves the arrows as they were.
		if (newStatus == 0) {
	        post(new DirectionStopRunnable(this, silently));
		} else if (newStatus == 1) {
	        post(new DirectionStartRunnable(this, silently));
		}
	}
}
