/*
 * Persists the call toggle on each click: checked stores DIRECTION_BACKWARD in GlobalData and
 * unchecked stores DIRECTION_FORWARD, the same pairing onCreateView uses to preset it.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class CallToggleListener implements View.OnClickListener {
    final SettingsAppFragment owner;

    CallToggleListener(SettingsAppFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.callToggle.isChecked()) {
            GlobalData.getInstance(owner.getActivity()).setCallSetting(GlobalData.DIRECTION_BACKWARD);
        } else {
            GlobalData.getInstance(owner.getActivity()).setCallSetting(GlobalData.DIRECTION_FORWARD);
        }
    }
}
