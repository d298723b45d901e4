/*
 * Copies the invert-direction toggle's checked state straight into GlobalData on each click.
 * onCreateView reads the same flag to preset the toggle.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class InvertDirectionListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    InvertDirectionListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        GlobalData.getInstance(owner.getActivity()).setInvertDirection(owner.invertDirectionToggle.isChecked());
    }
}
