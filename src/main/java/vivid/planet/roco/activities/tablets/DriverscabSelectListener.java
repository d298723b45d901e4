/*
 * On the config fragment's action, opens a driver's cab selection dialog under the tag
 * select_driverscab. Its DriverscabChosenListener receives this listener and the dialog itself, so
 * it can set the chosen cab on f and then dismiss the dialog.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.driverscab.ActionListener;
import vivid.planet.roco.driverscab.DriverscabConfigFragment;
import vivid.planet.roco.driverscab.SelectDriverscabDialog;

final class DriverscabSelectListener implements ActionListener {
    final DriverscabConfigListener parent;
    final DriverscabConfigFragment f;

    DriverscabSelectListener(DriverscabConfigListener parent, DriverscabConfigFragment f) {
        this.parent = parent;
        this.f = f;
    }

    @Override
    public void onAction() {
        final SelectDriverscabDialog d = new SelectDriverscabDialog();
        d.setListener(new DriverscabChosenListener(this, d));
        FragmentTransaction fragmentTransaction = parent.activity.getSupportFragmentManager().beginTransaction();
        d.show(fragmentTransaction, "select_driverscab");
    }
}
