/*
 * Builds the rail object type dialog for the list activity and shows it. The dialog's click
 * listener receives this runnable, so it can reach the activity through it.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.Utils;

final class RailobjectListDialogRunnable implements Runnable {
    final RailobjectListFragmentActivity activity;

    RailobjectListDialogRunnable(RailobjectListFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        Utils.createRailObjectTypeDialog(activity, new RailobjectDialogClickListener(this)).show();
    }
}
