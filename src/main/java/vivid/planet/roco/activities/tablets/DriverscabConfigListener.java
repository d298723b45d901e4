/*
 * Opens the driver's cab configuration dialog for the shown rail object and wires three child
 * listeners to it, for cab selection, presettings choice and delete requests. Each child gets this
 * listener and the fragment, so it can reach both the activity and the dialog.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.driverscab.DriverscabConfigFragment;
import vivid.planet.roco.fragments.LocoCallback;

final class DriverscabConfigListener implements LocoCallback {
    final LocoSettingsActivity activity;

    DriverscabConfigListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocoChosen(Vehicle v) {
        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        DriverscabConfigFragment f = new DriverscabConfigFragment();
        // Nothing is shown unless the rail object fragment holds a Loco. The argument v is not
        // used; the loco is read from railobjectFragment.
        if (activity.railobjectFragment.getRailobject() instanceof Loco) {
            Loco l = (Loco) activity.railobjectFragment.getRailobject();
            f.setLoco(l);
            f.setCallback(new DriverscabSelectListener(this, f));
            f.setListener(new PresettingsSelectListener(this, f));
            f.setHost(new DriverscabDeleteRequestListener(this, f));

            f.show(fragmentTransaction, "driverscab_config");
        }
    }
}
