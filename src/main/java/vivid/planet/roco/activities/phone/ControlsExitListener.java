/*
 * On update, leaves the controls screen for the control panel. It marks the return, asks for the
 * next pause to be ignored, starts the panel activity, resets the controls fragment's views and
 * finishes.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.interfaces.UpdateListener;

final class ControlsExitListener implements UpdateListener {
    final ControlsFragmentActivity activity;

    ControlsExitListener(ControlsFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUpdate() {
        activity.returningToPanel = true;
        // Both flags are set before startActivity, so they are already in place when starting the
        // panel pauses this activity.
        activity.ignoreNextPause();
        Intent intent = new Intent(activity, ControlPanelFragmentActivity.class);
        activity.startActivity(intent);
        activity.controlsFragment.resetAllViews();
        activity.finish();
    }
}
