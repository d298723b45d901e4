/*
 * Closes all edit panel content in ControlsEditTabletActivity when a completion event arrives,
 * removing each open edit fragment the activity holds.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.fragments.CompletionListener;

final class EditPanelHideHandler implements CompletionListener {
    final ControlsEditTabletActivity activity;

    EditPanelHideHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    /**
     * Passes each existing edit fragment to one transaction, skipping null ones.
     */
    @Override
    public void onComplete() {
        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        if (activity.turnoutRouteSelectFragment != null) {
            transaction.remove(activity.turnoutRouteSelectFragment);
        }
        if (activity.standardFragment != null) {
            transaction.remove(activity.standardFragment);
        }
        if (activity.turnoutConfigurationFragment != null) {
            transaction.remove(activity.turnoutConfigurationFragment);
        }
        if (activity.noteFragment != null) {
            transaction.remove(activity.noteFragment);
        }
        if (activity.portFragment != null) {
            // portFragment is cast to Fragment before removal, so at run time it must be a support
            // Fragment or this throws ClassCastException.
            transaction.remove((Fragment) activity.portFragment);
        }

        // commit() runs even when every field is null, committing an empty transaction.
        transaction.commit();
    }
}
