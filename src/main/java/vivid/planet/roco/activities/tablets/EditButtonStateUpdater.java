package vivid.planet.roco.activities.tablets;

import android.view.View;
import android.widget.ImageButton;

import vivid.planet.roco.R;

final class EditButtonStateUpdater implements View.OnClickListener {
    final LocoSettingsActivity activity;
    final ImageButton editButton;

    EditButtonStateUpdater(LocoSettingsActivity activity, ImageButton editButton) {
        this.activity = activity;
        this.editButton = editButton;
    }

    @Override
    public void onClick(View v) {
        ImageButton b1 = (ImageButton) activity.findViewById(R.id.c_act_tablet_loco_settings_add);
        // When switchOrderMode returns true, the button shows a save icon and add is disabled. When
        // it returns false, the edit icon comes back and add is enabled.
        if (activity.railobjectListsFragment.getRailobjectList().switchOrderMode()) {
            editButton.setImageResource(android.R.drawable.ic_menu_save);
            b1.setEnabled(false);
        } else {
            editButton.setImageResource(android.R.drawable.ic_menu_edit);
            b1.setEnabled(true);
        }
        editButton.invalidate();
    }
}
