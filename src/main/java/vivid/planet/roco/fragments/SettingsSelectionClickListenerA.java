/*
 * Click handler that forwards a tap to the owner's locosListener.onSelected, doing nothing while
 * that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerA implements View.OnClickListener{
    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerA(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.locosListener == null) {
            return;
        }
        this.owner.locosListener.onSelected();
    }
}
