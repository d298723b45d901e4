/*
 * Back-step readiness check: it pushes the port fragment's response module into the controls edit
 * fragment and then always reports ready.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.interfaces.ReadyCheck;

final class ControlsEditBackHandler implements ReadyCheck {
    final ControlsEditTabletActivity activity;

    ControlsEditBackHandler(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isReady() {
        activity.controlsEditFragment.updateControl(activity.portFragment.getResponseModule());
        return true;
    }

}
