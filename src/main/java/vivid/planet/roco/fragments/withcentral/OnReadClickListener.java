/*
 * Lets the fragment's static onReadClick handle clicks from any view this listener is set on; the
 * clicked view is ignored.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * Forwards the click to ProgramAddressFragment.onReadClick.
 */
final class OnReadClickListener implements View.OnClickListener {

    private final ProgramAddressFragment fragment;

    OnReadClickListener(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ProgramAddressFragment.onReadClick(fragment);
    }
}
