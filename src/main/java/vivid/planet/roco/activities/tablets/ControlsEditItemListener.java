package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.activities.forms.ResultCallback;

/**
 * Adds a created control to the routes list and refreshes it. turnoutRoutesFragment must be
 * non-null.
 */
final class ControlsEditItemListener implements ResultCallback {
    final ControlsEditTabletActivity activity;

    ControlsEditItemListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object control) {
        activity.turnoutRoutesFragment.addItem(control);
        activity.turnoutRoutesFragment.refresh();
    }

}
