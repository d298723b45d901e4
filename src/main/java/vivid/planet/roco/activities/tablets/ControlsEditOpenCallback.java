package vivid.planet.roco.activities.tablets;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallback;

final class ControlsEditOpenCallback implements ActionCallback {
    final ControlsEditOpenClickListener parent;

    ControlsEditOpenCallback(ControlsEditOpenClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onAction() {
        // Same order as the control panel switch: ignoreNextPause, start the editor, then finish this
        // screen.
        parent.activity.ignoreNextPause();

        Intent iEditPanel = new Intent(parent.activity,
                ControlsEditTabletActivity.class);
        parent.activity.startActivity(iEditPanel);
        parent.activity.finish();
    }

}
