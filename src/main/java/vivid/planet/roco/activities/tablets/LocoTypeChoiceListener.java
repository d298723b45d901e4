package vivid.planet.roco.activities.tablets;

import android.content.DialogInterface;

import vivid.planet.roco.Utils;
import vivid.planet.roco.model.Accessory;
import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.model.Wagon;
import vivid.planet.roco.fragments.CreateDefaultDialogFragment;

/**
 * Handles the pick in the rail object type dialog. Index 4 opens the default-creation dialog
 * instead of making an object here. Other indexes map to a type name and create a loco, wagon,
 * accessory or train. The new object is then added to the list, has its function visibility set
 * and is reported to the activity. The demo loco choice instead loads the demo loco into global
 * data and refreshes the list.
 */
final class LocoTypeChoiceListener implements DialogInterface.OnClickListener {
    final LocoTypeDialogRunnable parent;

    LocoTypeChoiceListener(LocoTypeDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Vehicle vehicle = null;

        // Only a new Loco sets this to false; the value is passed to setFunctionsHidden, so every
        // other created type gets true.
        boolean allowOverride = true;
        if (which == 4) {
            CreateDefaultDialogFragment f = CreateDefaultDialogFragment.newInstance();
            f.setListener(new VideoLocoCreatedListener(this));
            f.show(parent.activity.getSupportFragmentManager(), "videoLocoCreateDefaultFragment");
        } else {
            String type = Utils.getTypeNameByIndex(which);
            if (type.equals(Loco.TYPE)) {
                vehicle = LocoSettingsActivity.createLoco(parent.activity);
                allowOverride = false;
            } else if (type.equals(Wagon.TABLE_NAME2)) {
                vehicle = LocoSettingsActivity.createWagon(parent.activity);
            } else if (type.equals(Accessory.tableName)) {
                vehicle = LocoSettingsActivity.createAccessory(parent.activity);
            } else if (type.equals(RailObjectRoute.tableName)) {
                vehicle = LocoSettingsActivity.createTrain(parent.activity);
            } else if (type.equals(DemoLoco.TYPE)) {
                GlobalData gd = GlobalData.getInstance(parent.activity);
                gd.loadDemoLoco();
                dialog.dismiss();
                parent.activity.railobjectListsFragment.refreshList();
                // Returns early, so the add-and-report steps below are skipped for the demo loco,
                // whose vehicle is still null.
                return;
            }
            // The new object is added and reported.
            parent.activity.railobjectListsFragment.addRailobjectIfMatching(vehicle);
            parent.activity.railobjectFragment.setFunctionsHidden(allowOverride);
            parent.activity.onLocoUpdated(vehicle);
        }
        // Index 4 also reaches this dismiss, while the default-creation dialog it opened stays up.
        dialog.dismiss();

    }
}
