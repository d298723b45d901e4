/*
 * Restart button handler. It calls the owner's restartConnection(), which shows a wait dialog,
 * reconnects the loco and hides this button again.
 */
package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Button listener
 */
final class RestartConnectionListener implements View.OnClickListener {
    /** Parent */
    final VideoStreamCheckFragment owner;

    /**
     * Constructor
     *
     * @param owner Parent
     */
    RestartConnectionListener(final VideoStreamCheckFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        //Reconnect
        owner.restartConnection();
    }
}
