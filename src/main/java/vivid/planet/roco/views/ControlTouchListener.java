/*
 * Acts as the one touch listener shared by all controls in view mode. A press reports onZoomIn,
 * and the next release or cancel reports onZoomOut to the pane's ZoomListener.
 */
package vivid.planet.roco.views;

import android.view.MotionEvent;
import android.view.View;

final class ControlTouchListener implements View.OnTouchListener {
	final ControlPaneView panel;
	boolean pressed;

	ControlTouchListener(ControlPaneView panel) {
		this.panel = panel;
		pressed=false;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(panel.changeViewListener!=null && v instanceof ZoomableControlView)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN && !pressed)
			{
				panel.changeViewListener.onZoomIn((ZoomableControlView) v);
				pressed=true;
			}
			else if((event.getAction()==MotionEvent.ACTION_UP || event.getAction()==MotionEvent.ACTION_CANCEL) && pressed)
			{
				panel.changeViewListener.onZoomOut((ZoomableControlView) v);
				pressed=false;
			}
				
			
			}
			
		
		// Returns false so that click handling still runs.
		return false;
	}

}
