/*
 * Click handler that forwards a tap to the owner's exportListener.onSelected, doing nothing while
 * that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerE implements View.OnClickListener {
    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerE(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.exportListener == null) {
            return;
        }
        owner.exportListener.onSelected();
    }
}
