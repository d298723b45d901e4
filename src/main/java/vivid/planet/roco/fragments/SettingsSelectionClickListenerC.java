/*
 * Click handler that forwards a tap to the owner's appSettingsListener.onSelected, doing nothing
 * while that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerC implements View.OnClickListener {

    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerC(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.appSettingsListener == null) {
            return;
        }
        this.owner.appSettingsListener.onSelected();
    }
}
