/*
 * Click handler whose only job is to trigger the activity's onRefresh.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

final class LocoSettingsClickListener implements View.OnClickListener {
    final LocoSettingsActivity activity;

    LocoSettingsClickListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onRefresh();
    }
}
