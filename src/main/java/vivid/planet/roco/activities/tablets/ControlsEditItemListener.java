package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.activities.forms.ResultCallback;

/**
 * Hands a changed route to the route form and refreshes it. turnoutConfigurationFragment must be
 * non-null.
 */
final class ControlsEditItemListener implements ResultCallback {
    final ControlsEditTabletActivity activity;

    ControlsEditItemListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object control) {
        activity.turnoutConfigurationFragment.setRoute(control);
        activity.turnoutConfigurationFragment.refreshIfAttached();
    }

}
