package vivid.planet.roco.driverscab;

import android.view.View;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.views.DriverscabDescView;

/**
 * Klick auf Löschen-Button soll verarbeitet werden
 * <br>
 * Item wird gelöscht<br>View wird aus der Liste entfernt
 */

final class RemoveClickListener implements View.OnClickListener{
	
	final DriverscabManagementDialog dialog;
	final DriverscabDescView view;
	
	RemoveClickListener(DriverscabManagementDialog i, DriverscabDescView j) {
		dialog = i;
		view = j;
	}
	
	@Override
	public void onClick(View v) {
		GlobalData.getInstance(dialog.getContext()).deleteCategory(view.getItem());
		dialog.list.removeView(view);
		dialog.changed = true;
	}
}
