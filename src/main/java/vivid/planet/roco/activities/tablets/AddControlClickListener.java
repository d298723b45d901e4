/*
 * Click handler that has the activity's edit fragment prompt for a new control, but when
 * Utils.getAvailableMemoryMb() is below 1500 it shows a long toast and adds nothing.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;
import android.widget.Toast;

import vivid.planet.roco.Utils;

final class AddControlClickListener implements View.OnClickListener {
	final ControlsEditTabletActivity activity;
	
	AddControlClickListener(ControlsEditTabletActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if(Utils.getAvailableMemoryMb() < 1500) {
			Toast.makeText(activity, "No new Control added because of hardware-memory restrictions!", Toast.LENGTH_LONG).show();
			return;
		}	    			
		activity.controlsEditFragment.promptAddControl();
	}
}
