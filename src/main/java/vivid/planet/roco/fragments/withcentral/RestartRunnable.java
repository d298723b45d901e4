/*
 * Runnable that closes the ProgramTrackFragment's waiting dialog and does nothing else.
 */
package vivid.planet.roco.fragments.withcentral;

final class RestartRunnable implements Runnable {

    final ProgramTrackFragment fragment;

    RestartRunnable(ProgramTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.dismissWaitingDialog();
    }

}
