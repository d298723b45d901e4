/*
 * Handles a choice in the railobject type dialog. Index 4 opens the default loco dialog; any other
 * index is mapped to a type name and opens the matching creation form for a result. Both forms are
 * started with RailobjectListFragmentActivity.addRequestCode, so that activity's onActivityResult
 * treats what comes back as a new object.
 */
package vivid.planet.roco.activities.phone;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import vivid.planet.roco.Utils;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TrainFormActivity;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.fragments.CreateDefaultDialogFragment;
import vivid.planet.roco.fragments.RailobjectFragment;

/**
 * Callbacks for the railobject selection dialog
 */
final class RailobjectDialogClickListener implements DialogInterface.OnClickListener {
    final RailobjectListDialogRunnable parent;

    RailobjectDialogClickListener(RailobjectListDialogRunnable railobjectListDialogRunnable) {
        this.parent = railobjectListDialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // Index 4 skips the type lookup: a CreateDefaultDialogFragment is shown, and
        // LocoSelectionCallback receives the loco it produces.
        if (which == 4) {
            CreateDefaultDialogFragment cd = CreateDefaultDialogFragment.newInstance();
            cd.setListener(new LocoSelectionCallback(this));
            FragmentManager fragmentManager = parent.activity.getSupportFragmentManager();
            cd.show(fragmentManager, "videoLocoCreateDefaultFragment");
        } else {
            String type = Utils.getTypeNameByIndex(which);
            // An index with no type name starts nothing, and the dialog is still dismissed below.
            if (type != null) {
                Intent intent;
                // Routes open TrainFormActivity with no type extra. Every other type opens
                // RailobjectFragmentActivity with the type name in EXTRA_TYPE.
                if (type.equals(RailObjectRoute.tableName)) {
                    intent = new Intent(parent.activity, TrainFormActivity.class);
                    parent.activity.startActivityForResult(intent, RailobjectListFragmentActivity.addRequestCode);
                } else {
                    intent = new Intent(parent.activity, RailobjectFragmentActivity.class);
                    intent.putExtra(RailobjectFragment.EXTRA_TYPE, type);
                    parent.activity.startActivityForResult(intent, RailobjectListFragmentActivity.addRequestCode);
                }
            }
        }
        dialog.dismiss();
    }
}
