/*
 * Click handler that shows or hides the panel fragment's big loco list, passing the clicked view's
 * selected state as the show flag.
 */
package vivid.planet.roco.activities.phone;

import android.view.View;

final class ControlPanelTouchListener implements View.OnClickListener {
    final ControlPanelFragmentActivity owner;

    ControlPanelTouchListener(ControlPanelFragmentActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // A click that arrives before the fragment is set does nothing.
        if (owner.controlPanelFragment != null) {
            owner.controlPanelFragment.setBigLocoListShown(view.isSelected());
        }
    }
}
