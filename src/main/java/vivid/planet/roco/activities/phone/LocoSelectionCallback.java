/*
 * Receives the loco produced by the default loco dialog and connects it to the central through
 * GlobalData. It then refreshes the railobject list of the activity, which it reaches through the
 * dialog listener and that listener's runnable.
 */
package vivid.planet.roco.activities.phone;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.fragments.LocoReadyCallback;

// called when the default loco dialog delivers a loco
final class LocoSelectionCallback implements LocoReadyCallback {
    final RailobjectDialogClickListener parent;
    LocoSelectionCallback(RailobjectDialogClickListener railobjectDialogClickListener) {
        this.parent = railobjectDialogClickListener;
    }

    @Override
    public final void onLocoReady(Loco loco) {
        GlobalData data = GlobalData.getInstance();
        // The activity reached via parent.parent serves as the context for the connection. The
        // list is refreshed afterwards so the new loco appears.
        data.connectToCentral(loco, true, parent.parent.activity, null);

        // refresh list
        parent.parent.activity.listFragment.refreshList();
    }
}
