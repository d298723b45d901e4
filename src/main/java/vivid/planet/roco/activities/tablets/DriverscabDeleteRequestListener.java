/*
 * First step of deleting a driver's cab record: nothing is deleted here. It opens a confirmation
 * dialog targeting the record, and its DriverscabDeleteConfirmListener does the save and redraw
 * once the user confirms.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.driverscab.DeleteConfirmDialog;
import vivid.planet.roco.driverscab.DeleteListener;
import vivid.planet.roco.driverscab.DriverscabConfigFragment;
import vivid.planet.roco.driverscab.DriverscabRecord;

final class DriverscabDeleteRequestListener implements DeleteListener {
    final DriverscabConfigListener parent;
    final DriverscabConfigFragment f;

    DriverscabDeleteRequestListener(DriverscabConfigListener parent, DriverscabConfigFragment f) {
        this.parent = parent;
        this.f = f;
    }

    @Override
    public void onDelete(DriverscabRecord driverscabRecord) {
        // A new dialog is made for each request. The transaction comes from the activity reached
        // through parent and is committed by show.
        DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog();
        deleteConfirmDialog.setTarget(driverscabRecord);
        deleteConfirmDialog.setDeleteListener(new DriverscabDeleteConfirmListener(this));
        FragmentTransaction fragmentTransaction = parent.activity.getSupportFragmentManager().beginTransaction();
        deleteConfirmDialog.show(fragmentTransaction, "deleteDriverscabFunction");
    }
}
