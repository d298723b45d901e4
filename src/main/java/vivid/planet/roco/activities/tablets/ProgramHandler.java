/*
 * Runs as the password-checked action for ProgramClickListener and starts ProgramTabletActivity
 * from the main tablet activity reached through that listener.
 */
package vivid.planet.roco.activities.tablets;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallback;

final class ProgramHandler implements ActionCallback {
    final ProgramClickListener listener;

    ProgramHandler(final ProgramClickListener _listener) {
        listener = _listener;
    }

    /**
     * Same launch order as SettingsHandler: ignoreNextPause() runs before ProgramTabletActivity is started.
     */
    @Override
    public void onAction() {
        // The intent names ProgramTabletActivity explicitly, with the activity as its context.
        final Intent intent = new Intent(listener.activity, ProgramTabletActivity.class);
        listener.activity.ignoreNextPause();
        listener.activity.startActivity(intent);
    }
}
