/*
 * Positive-button handler for the delete confirmation. When the dialog has no deleteListener, it
 * deletes the vehicle itself: it removes the vehicle from GlobalData and the list adapter, redraws
 * the list and tells the list's removeListener. When a deleteListener is set, it only passes the
 * vehicle on. The dialog is dismissed in both cases.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

import vivid.planet.roco.DragNDrop.DragListAdapter;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Vehicle;

final class DeleteClickListener implements DialogInterface.OnClickListener {
	final DeleteConfirmDialog dialog;

	DeleteClickListener(final DeleteConfirmDialog dialog) {
		this.dialog = dialog;
	}

    public final void onClick(final DialogInterface dialog, final int which) {
    	if(this.dialog.deleteListener == null) {
	        final LocoListFragment locoList = this.dialog.locoList;
	        final Vehicle obj = this.dialog.railObject;
	        if(obj instanceof Loco) {
		        // For a loco under direct control, connectToCentral is called with false before
		        // the delete.
		        if(((Loco)obj).isDirectControl())
		            GlobalData.getInstance().connectToCentral((Loco)obj, false, locoList.getActivity(), null);
	        }
	        GlobalData.getInstance(locoList.getActivity()).deleteTrain(obj);
	        final DragListAdapter adapter = (DragListAdapter) locoList.getListAdapter();
	        adapter.removeItem(obj);
	        adapter.notifyDataSetChanged();
	        locoList.getListView().invalidate();
	        if(locoList.removeListener != null)
	            locoList.removeListener.onLocoSelected(obj);
    	} else
    		this.dialog.deleteListener.onDeleteRequest(this.dialog.railObject);
    	dialog.dismiss();
    }
}
