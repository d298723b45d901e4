/*
 * Click handler that starts DriverscabTabletActivity for the owner's selected loco, passing that
 * loco's id under the extra key "loco_id". It does nothing while the fragment has no activity or
 * no loco is selected.
 */
package vivid.planet.roco.fragments;

import android.content.Intent;
import android.view.View;

import vivid.planet.roco.driverscab.DriverscabTabletActivity;

final class DriverscabLaunchListener implements View.OnClickListener {
    final ControlPanelFragment owner;

    DriverscabLaunchListener(ControlPanelFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.getActivity() != null && owner.selectedLoco != null) {
            Intent intent = new Intent(owner.getActivity(), DriverscabTabletActivity.class);
            intent.putExtra("loco_id", owner.selectedLoco.getId());
            owner.startActivity(intent);
        }
    }
}
