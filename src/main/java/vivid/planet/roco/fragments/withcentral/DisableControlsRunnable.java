/*
 * Turns off every settings button and field on the UI thread after a lost connection, which also
 * clears both enable flags when a view exists.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

final class DisableControlsRunnable implements Runnable {

    final SettingsZ21Fragment fragment;

    DisableControlsRunnable(SettingsZ21Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        View view = fragment.getView();
        fragment.setButtonsEnabled(view, false);
        fragment.setFieldsEnabled(view, false);
    }

}
