/*
 * Timer task that marks the route step as idle and, if the turnout step is also idle, completes
 * the turnout switch for the given view.
 */
package vivid.planet.roco.fragments;

import java.util.TimerTask;

import vivid.planet.roco.views.ZoomableControlView;

final class ControlsRefreshTask extends TimerTask {

    final ControlsFragment parent;
    final ZoomableControlView view;

    ControlsRefreshTask(ControlsFragment parent, ZoomableControlView view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public final void run() {
        parent.routeIdle = true;

        if (parent.turnoutIdle) {
            parent.finishTurnoutSwitch2(view);
        }
    }
}
