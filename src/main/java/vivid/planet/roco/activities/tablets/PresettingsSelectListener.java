/*
 * When a cab item is chosen in the config fragment, opens a presettings dialog for that item. The
 * PresettingsFileListener is given this listener and the dialog, so it can load the picked file
 * into f, the config fragment passed in by DriverscabConfigListener, and then dismiss the dialog.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.cabs.CabItem;
import vivid.planet.roco.driverscab.ChooseListener;
import vivid.planet.roco.driverscab.DriverscabConfigFragment;
import vivid.planet.roco.driverscab.PresettingsDialog;

final class PresettingsSelectListener implements ChooseListener {
    final DriverscabConfigListener parent;
    final DriverscabConfigFragment f;

    PresettingsSelectListener(DriverscabConfigListener parent, DriverscabConfigFragment f) {
        this.parent = parent;
        this.f = f;
    }

    @Override
    public void onChoose(CabItem cabItem) {
        PresettingsDialog d = PresettingsDialog.newInstance(cabItem);
        d.setListener(new PresettingsFileListener(this, d));
        FragmentTransaction fragmentTransaction = parent.activity.getSupportFragmentManager().beginTransaction();
        d.show(fragmentTransaction, "select_presettings");
    }
}
