/*
 * Shows the string resource form_program_track_error_noack as a short toast, with the address
 * fragment's activity as context.
 */
package vivid.planet.roco.fragments.withcentral;

import android.widget.Toast;

import vivid.planet.roco.R;

final class NoAckToastRunnable2 implements Runnable {

    private final ProgramAddressFragment fragment;

    NoAckToastRunnable2(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getActivity(), R.string.form_program_track_error_noack,
                Toast.LENGTH_SHORT).show();
    }
}
