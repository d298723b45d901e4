package vivid.planet.roco.activities.tablets;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallback;

final class SettingsHandler implements ActionCallback {
    final SettingsClickListener listener;

    SettingsHandler(final SettingsClickListener _listener) {
        listener = _listener;
    }

    /**
     * The intent is built first, then ignoreNextPause() runs before the settings activity is started.
     */
    @Override
    public void onAction() {
        final Intent intent = new Intent(listener.activity, LocoSettingsActivity.class);
        listener.activity.ignoreNextPause();
        listener.activity.startActivity(intent);
    }
}
