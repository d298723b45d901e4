/*
 * Receives a form result and, when the controls edit fragment exists, sets it as that fragment's
 * control value.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.ControlNote;

final class ControlsEditFunctionListener implements ResultCallback {
    final ControlsEditTabletActivity activity;

    ControlsEditFunctionListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Object result) {
        if (activity.controlsEditFragment != null) {
            // The result is cast to ControlNote, so any other type throws ClassCastException.
            activity.controlsEditFragment.setControlValue((ControlNote) result);
        }
    }

}
