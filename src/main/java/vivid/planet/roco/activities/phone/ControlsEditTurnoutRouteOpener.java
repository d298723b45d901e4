/*
 * Opens the turnout route form to add a route to the control pane given by the level value,
 * waiting for the result under request code 5.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.phone.forms.TurnoutRouteFragmentActivity;
import vivid.planet.roco.fragments.OnLevelChangedListener;

final class ControlsEditTurnoutRouteOpener implements OnLevelChangedListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditTurnoutRouteOpener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLevelChanged(int level) {
        activity.editFragment.setSuppressRefresh(false);
        Intent intent = new Intent(activity.getApplicationContext(), TurnoutRouteFragmentActivity.class);
        // The key is the literal controlPaneId rather than a constant, so it must match the key
        // the route form reads.
        intent.putExtra("controlPaneId", level);
        activity.startActivityForResult(intent, 5);
    }
}
