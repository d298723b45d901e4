package vivid.planet.roco.activities.tablets;

import android.content.Intent;
import android.view.View;

final class OpenControlPanelClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    OpenControlPanelClickListener(RocoMainTabletFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // ignoreNextPause runs before the new screen starts, and finish removes this screen so back does
        // not return to it.
        activity.ignoreNextPause();

        Intent iControlPanel = new Intent(activity, ControlPanelTablet.class);
        activity.startActivity(iControlPanel);
        activity.finish();
    }
}
