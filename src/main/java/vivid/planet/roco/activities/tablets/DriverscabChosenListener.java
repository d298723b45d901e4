/*
 * Handles the pick in the driver's cab selection dialog: the chosen cab item is set on the config
 * fragment held by the parent select listener, then the selection dialog is dismissed.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.driverscab.SelectDriverscabDialog;
import vivid.planet.roco.driverscab.SelectListener;

final class DriverscabChosenListener implements SelectListener {
    final DriverscabSelectListener parent;
    final SelectDriverscabDialog d;

    DriverscabChosenListener(DriverscabSelectListener parent, SelectDriverscabDialog d) {
        this.parent = parent;
        this.d = d;
    }

    @Override
    public void onSelect(CabItem cabItem) {
        parent.f.setDriverscab(cabItem);
        d.dismiss();
    }
}
