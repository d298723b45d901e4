/*
 * Runs after a delete is confirmed. It passes the record to GlobalData.saveDriver, using the
 * activity reached two parents up, then redraws the config fragment.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.driverscab.DeleteListener;
import vivid.planet.roco.driverscab.DriverscabRecord;

final class DriverscabDeleteConfirmListener implements DeleteListener {
    final DriverscabDeleteRequestListener parent;

    DriverscabDeleteConfirmListener(DriverscabDeleteRequestListener parent) {
        this.parent = parent;
    }

    @Override
    public void onDelete(DriverscabRecord d) {
        GlobalData gd = GlobalData.getInstance(parent.parent.activity);
        gd.saveDriver(d);

        parent.f.refreshView();
    }
}
