/*
 * On a loco change, shows a delete confirmation dialog built from the list in
 * railobjectListsFragment and the given vehicle, under the tag deleteLoco.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.fragments.DeleteConfirmDialog;
import vivid.planet.roco.fragments.LocoChangeListener;

final class DeleteLocoListener implements LocoChangeListener {
    final LocoSettingsActivity activity;

    DeleteLocoListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocoChanged(Vehicle l) {
        DeleteConfirmDialog d = DeleteConfirmDialog.newInstance(activity.railobjectListsFragment
                .getRailobjectList(), l);
        // show commits this transaction, so there is no separate commit.
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();
        d.show(t, "deleteLoco");
    }
}
