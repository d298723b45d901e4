/*
 * Shows or hides the loco settings edit button to match the toggle state.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;
import android.widget.ImageButton;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ToggleListener;

final class EditVisibilityListener implements ToggleListener {
    final LocoSettingsActivity activity;

    EditVisibilityListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onToggled(boolean visible) {
        ImageButton b = (ImageButton) activity.findViewById(R.id.c_act_tablet_loco_settings_edit);
        if (visible) {
            b.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
            b.setVisibility(View.GONE);
        }
    }
}
