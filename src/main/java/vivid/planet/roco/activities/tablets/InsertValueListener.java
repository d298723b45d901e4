/*
 * After an order is saved, opens the loco validation dialog built from the activity's rail object
 * fragment, tagged insertvaluedialog; show commits the new transaction.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.LocoValidationDialogFragment;
import vivid.planet.roco.fragments.OrderSaveListener;

final class InsertValueListener implements OrderSaveListener {
    final LocoSettingsActivity activity;

    InsertValueListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOrderSaved() {
        LocoValidationDialogFragment f = LocoValidationDialogFragment.create(activity.railobjectFragment);
        f.show(activity.getSupportFragmentManager().beginTransaction(), "insertvaluedialog");
    }
}
