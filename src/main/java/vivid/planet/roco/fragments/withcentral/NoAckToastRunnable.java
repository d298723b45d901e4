/*
 * Shows a short toast with the no-acknowledge error text, using the activity the
 * ProgramTrackFragment is attached to at run time.
 */
package vivid.planet.roco.fragments.withcentral;

import android.widget.Toast;

import vivid.planet.roco.R;

final class NoAckToastRunnable implements Runnable {

    final ProgramTrackFragment fragment;

    NoAckToastRunnable(ProgramTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.getActivity(), R.string.form_program_track_error_noack, Toast.LENGTH_SHORT).show();
    }

}
