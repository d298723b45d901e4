/*
 * Lets the fragment's static onProgramClick handle clicks from any view this listener is set on;
 * the clicked view itself is not passed on.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * Forwards the click to ProgramAddressFragment.onProgramClick.
 */
final class OnWriteClickListener implements View.OnClickListener {

    private final ProgramAddressFragment fragment;

    OnWriteClickListener(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ProgramAddressFragment.onProgramClick(fragment);
    }
}
