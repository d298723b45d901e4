/*
 * Runs as the ActionCallback that AppSettingsClickListener hands to
 * CheckPasswordFragment.checkPassword. When onAction is invoked, it opens a new
 * SettingsAppFragment as a dialog through the activity's support fragment manager.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.fragments.ActionCallback;
import vivid.planet.roco.fragments.SettingsAppFragment;

final class AppSettingsHandler implements ActionCallback {

    final AppSettingsClickListener listener;

    AppSettingsHandler(final AppSettingsClickListener _listener) {
        listener = _listener;
    }

    @Override
    public void onAction() {

        final FragmentTransaction transaction = listener.activity.getSupportFragmentManager().beginTransaction();

        final SettingsAppFragment settingsAppFragment = new SettingsAppFragment();

        // A new fragment is built on each call and shown with the tag appSettings.
        settingsAppFragment.show(transaction, "appSettings");
    }
}
