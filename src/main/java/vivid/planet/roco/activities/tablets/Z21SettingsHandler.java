/*
 * Opens a new SettingsZ21Fragment once the password step calls onAction. Before that, it attaches
 * Z21DataSentHandler for saves and Z21WrongValuesHandler for errors, both linked back to this
 * handler.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ActionCallback;
import vivid.planet.roco.fragments.withcentral.SettingsZ21Fragment;

final class Z21SettingsHandler implements ActionCallback {
    final Z21SettingsClickListener listener;

    Z21SettingsHandler(final Z21SettingsClickListener _listener) {
        listener = _listener;
    }

    @Override
    public void onAction() {
        final SettingsZ21Fragment settingsZ21Fragment = new SettingsZ21Fragment();
        settingsZ21Fragment.setSavedListener(new Z21DataSentHandler(this));
        settingsZ21Fragment.setErrorListener(new Z21WrongValuesHandler(this));
        // Both listeners are set before the dialog is shown.
        settingsZ21Fragment.show(listener.activity.getSupportFragmentManager().beginTransaction(), "z21Settings");
    }
}
