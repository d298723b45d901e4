/*
 * Click handler that forwards a tap to the owner's z21SettingsListener.onSelected, doing nothing
 * while that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerD implements View.OnClickListener {

    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerD(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.z21SettingsListener == null) {
            return;
        }
        this.owner.z21SettingsListener.onSelected();
    }
}
