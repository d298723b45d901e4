/*
 * Scroll view that calls its ActionListener when a finger drags downward during a gesture that
 * began with the content scrolled to the very top.
 */
package vivid.planet.roco.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class HidingScrollView extends ScrollView {

	private ActionListener listener;
	float touchStartY = -1;
	int touchStartScroll = -1;
	float scrollDelta;
	
	public HidingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HidingScrollView(Context context) {
		super(context);
	}

	public HidingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchStartY = ev.getRawY();
			touchStartScroll = getScrollY();
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			// When ACTION_DOWN was not seen here, the start values come from the first move
			// instead, with -1 marking them unset.
			if (touchStartScroll < 0) {
				touchStartScroll = getScrollY();
			}
			if (touchStartY < 0) {
				touchStartY = ev.getRawY();
			}
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			if (touchStartY >= 0) {
				// A positive delta means the finger moved up; a press at 400 released at 520 gives
				// -120, which at scroll 0 fires onAction.
				scrollDelta = touchStartY - ev.getRawY();
				touchStartY = -1;
				if (touchStartScroll == 0) {
					if (scrollDelta < 0) {
						if (listener != null) {
							listener.onAction();
						}
					} else if (scrollDelta > 0 && listener != null){
					}
				}
			} else {
				scrollDelta = 0;
			}
			touchStartScroll = -1;
		}
		
		return super.onTouchEvent(ev);
	}

	/**
	 * @param listener the listener to set
	 */
	public final void setListener(ActionListener listener) {
		this.listener = listener;
	}

}
