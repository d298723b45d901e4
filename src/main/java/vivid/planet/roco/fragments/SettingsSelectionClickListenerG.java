/*
 * Click handler that forwards a tap to the owner's selectLayoutListener.onSelected, doing nothing
 * while that listener is null.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SettingsSelectionClickListenerG implements View.OnClickListener {

    final SettingsSelectionFragment owner;

    SettingsSelectionClickListenerG(SettingsSelectionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.selectLayoutListener == null) {
            return;
        }
        this.owner.selectLayoutListener.onSelected();
    }
}
