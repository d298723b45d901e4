/*
 * Holds the password-gated action for DriversCabClickListener. onAction reaches the activity
 * through that listener and shows a DriverscabListFragment as a dialog.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.driverscab.DriverscabListFragment;
import vivid.planet.roco.fragments.ActionCallback;

final class DriversCabHandler implements ActionCallback {
    final DriversCabClickListener listener;

    DriversCabHandler(final DriversCabClickListener _listener) {
        listener = _listener;
    }

    @Override
    public void onAction() {
        final FragmentTransaction transaction = listener.activity.getSupportFragmentManager().beginTransaction();

        // A new instance is built on each call and shown with the tag driverscabListDialog.
        final DriverscabListFragment driverscabListDialog = DriverscabListFragment.newInstance();

        driverscabListDialog.show(transaction, "driverscabListDialog");
    }
}
