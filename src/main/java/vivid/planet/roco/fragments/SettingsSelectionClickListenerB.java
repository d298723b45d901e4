/*
 * Click handler that forwards a tap to the owner's controlsListener.onSelected, doing nothing
 * while that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerB implements View.OnClickListener {
    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerB(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.controlsListener == null) {
            return;
        }
        this.owner.controlsListener.onSelected();
    }
}
