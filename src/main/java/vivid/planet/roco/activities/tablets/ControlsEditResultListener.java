/*
 * Forwards a form result to whichever edit fragments exist. The controls edit fragment gets it
 * only when it is a TurnoutRoute. The turnout route fragment takes it as its control pane whatever
 * its type, then refreshes.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.TurnoutRoute;

final class ControlsEditResultListener implements ResultCallback {
    final ControlsEditTabletActivity activity;

    ControlsEditResultListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if (activity.controlsEditFragment != null) {
            if (result instanceof TurnoutRoute) {
                TurnoutRoute route = (TurnoutRoute) result;
                activity.controlsEditFragment.updateControl(route);
            }
        }

        if (activity.turnoutRouteFragment != null) {
            activity.turnoutRouteFragment.setControlPane(result);
            activity.turnoutRouteFragment.refresh();
        }
    }

}
