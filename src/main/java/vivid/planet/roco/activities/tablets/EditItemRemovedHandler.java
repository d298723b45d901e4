/*
 * Removes edit fragments from ControlsEditTabletActivity when a sprite is removed, choosing by the
 * sprite's type which of the activity's fragment fields to drop. Each branch commits its own
 * transaction. Sprites of any other type change nothing, and the fields keep their references
 * after removal.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.model.ResponseModule;
import vivid.planet.roco.model.Sprite;
import vivid.planet.roco.model.TurnoutComplex;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.views.ItemSelectListener;

final class EditItemRemovedHandler implements ItemSelectListener {
    final ControlsEditTabletActivity activity;

    EditItemRemovedHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onItemSelected(final Sprite sprite) {
        if (sprite instanceof TurnoutComplex) {
            // Only the turnout editor that shows this very sprite is closed: if it shows id 5 and
            // the removed sprite has id 7, nothing is removed. The cast below throws
            // ClassCastException if getTurnout() returns anything other than a TurnoutComplex.
            if (activity.turnoutRouteSelectFragment != null && activity.turnoutRouteSelectFragment.getTurnout() != null) {
                if (((TurnoutComplex) activity.turnoutRouteSelectFragment.getTurnout()).getId() == sprite.getId()) {
                    final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                    transaction.remove(activity.turnoutRouteSelectFragment);

                    if (activity.standardFragment != null) {
                        transaction.remove(activity.standardFragment);
                    }

                    transaction.commit();
                }
            }
        } else if (sprite instanceof TurnoutRoute) {
            // Unlike the turnout branch, no id is compared, so any removed route closes the open
            // configuration fragment.
            if (activity.turnoutConfigurationFragment != null) {
                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                transaction.remove(activity.turnoutConfigurationFragment);

                transaction.commit();
            }
        } else if (sprite instanceof ResponseModule) {
            if (activity.portFragment != null) {
                final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

                transaction.remove(activity.portFragment);

                transaction.commit();
            }
        }
    }
}
