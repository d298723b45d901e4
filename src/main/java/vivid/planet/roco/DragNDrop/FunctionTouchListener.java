/*
 * Callback for a touch on a FunctionView, with the motion event.
 */
package vivid.planet.roco.DragNDrop;

import android.view.MotionEvent;

import vivid.planet.roco.views.FunctionView;

public interface FunctionTouchListener {

	void onFunctionTouch(FunctionView view, MotionEvent event);
	
}
