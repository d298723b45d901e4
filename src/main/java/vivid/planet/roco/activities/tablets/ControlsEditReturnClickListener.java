package vivid.planet.roco.activities.tablets;

import android.view.View;

/**
 * Return button handler. It only calls returnToControls on the setup listener's activity.
 */
final class ControlsEditReturnClickListener implements View.OnClickListener {
    final ControlsEditSetupListener parent;

    ControlsEditReturnClickListener(ControlsEditSetupListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        parent.activity.returnToControls();
    }

}
