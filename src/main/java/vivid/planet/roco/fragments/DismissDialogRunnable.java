package vivid.planet.roco.fragments;

import android.app.ProgressDialog;

/**
 * Callback for dismissing the wait dialog
 */
final class DismissDialogRunnable implements Runnable {
    /** Fragment */
    final VideoStreamCheckFragment fragment;
    /** Dialog */
    final ProgressDialog dialog;

    /**
     * Constructor
     *
     * @param fragment Fragment
     * @param myDialog Dialog
     */
    DismissDialogRunnable(final VideoStreamCheckFragment fragment, final ProgressDialog myDialog) {
        this.fragment = fragment;
        this.dialog = myDialog;
    }

    /**
     * Handed to connectToCentral by restartConnection; run() only dismisses the wait dialog shown
     * there.
     */
    @Override
    public final void run() {
        dialog.dismiss();
    }
}
