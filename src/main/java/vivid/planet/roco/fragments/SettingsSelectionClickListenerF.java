/*
 * Click handler that forwards a tap to the owner's importListener.onSelected, doing nothing while
 * that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerF implements View.OnClickListener {
    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerF(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.importListener == null) {
            return;
        }
        owner.importListener.onSelected();
    }
}
