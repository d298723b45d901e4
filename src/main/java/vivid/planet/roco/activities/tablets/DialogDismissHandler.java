/*
 * Reacts to the select-layout list finishing by starting a named background thread that runs
 * DismissRunnable.
 */
package vivid.planet.roco.activities.tablets;

import vivid.planet.roco.fragments.ImportFinishedListener;

final class DialogDismissHandler implements ImportFinishedListener {

    final SelectLayoutHandler handler;

    DialogDismissHandler(final SelectLayoutHandler _handler) {
        handler = _handler;
    }

    @Override
    public void onFinished() {
        // The work runs on a new thread, not on the calling thread.
        final Thread thread = new Thread(new DismissRunnable(this), "SetOnDialogDismissListenerThread");
        thread.start();
    }
}
