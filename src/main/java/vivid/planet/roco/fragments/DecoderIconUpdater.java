/*
 * Shows or hides the drivers cab icon. It is visible only when the cab panel is visible, a Loco is
 * selected and GlobalData finds a category for that loco's drivers cab. It is hidden in every
 * other case.
 */
package vivid.planet.roco.fragments;

import android.widget.ImageView;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;

final class DecoderIconUpdater implements Runnable
{
	final ControlPanelFragment owner;
	final ImageView icon;
	
	DecoderIconUpdater(final ControlPanelFragment fragment, final ImageView view) {
		owner = fragment;
		icon = view;
	}
	
	/**
	 * It changes a view, so it must run on the UI thread.
	 */
	@Override public void run() {
		// The type test guards the cast on the next line.
		if(owner.driversCabVisible && owner.selectedLoco != null && owner.selectedLoco.getType() == Loco.TYPE)
		{
			Loco l = (Loco)owner.selectedLoco;
			if(GlobalData.getInstance().findCategory(l.getDriversCab(), null) != null)
				icon.setVisibility(ImageView.VISIBLE);
			else
				icon.setVisibility(ImageView.GONE);
		}
		else
			icon.setVisibility(ImageView.GONE);
	}
	
}
