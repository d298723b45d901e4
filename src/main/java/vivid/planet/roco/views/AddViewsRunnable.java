/*
 * Runs on the UI thread once the background load has finished. It replaces the children of the
 * controls layout with the panel's control views, then adds the prepared text views.
 */
package vivid.planet.roco.views;

import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Vector;

import vivid.planet.roco.R;

final class AddViewsRunnable implements Runnable {
	final LoadControlsRunnable owner;
	final Vector views;

	AddViewsRunnable(LoadControlsRunnable obj, Vector v) {
		owner = obj;
		views = v;
	}

	@Override
	public final void run() {
		RelativeLayout layout = (RelativeLayout) owner.panel.findViewById(R.id.c_view_controlpane_controls);
		layout.removeAllViews();
		for (Object o : owner.panel.controlViews) {
			
			// A cancel part-way returns at once, so no text views are added.
			if(owner.panel.loadCancelled)
				return;
			
			ZoomableControlView v = (ZoomableControlView)o;
			layout.addView(v);
		}

		for (Object ob : views) {
			final TextView view = (TextView) ob;
			layout.addView(view);
		}

		
		
	}

}
