/*
 * Click handler for the settings save button; each click starts a full validate-and-send pass
 * through saveSettingsToZ212.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

    final SettingsZ21Fragment fragment;

    SaveClickListener(SettingsZ21Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.saveSettingsToZ212();
    }

}
