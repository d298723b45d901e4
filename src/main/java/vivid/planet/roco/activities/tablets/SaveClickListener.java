/*
 * Save click handler that calls isReady on the functions fragment and ignores its result.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final LocoSettingsActivity activity;

    SaveClickListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.functionsFragment.isReady();
    }
}
