/*
 * Shows a short toast with the short-circuit error text, using the activity the
 * ProgramTrackFragment is attached to when it runs.
 */
package vivid.planet.roco.fragments.withcentral;

import android.widget.Toast;

import vivid.planet.roco.R;

final class ShortCircuitToastRunnable implements Runnable {

    final ProgramTrackFragment fragment;

    ShortCircuitToastRunnable(ProgramTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        Toast.makeText(fragment.getActivity(), R.string.form_program_track_error_shortcircuit, Toast.LENGTH_SHORT).show();
    }

}
