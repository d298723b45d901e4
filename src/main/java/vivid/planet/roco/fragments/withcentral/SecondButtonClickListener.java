/*
 * Binds a button to the read action of the ProgramTrackFragment it holds; the clicked View
 * argument is not read.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * Forwards every click to the fragment's onReadClick.
 */
final class SecondButtonClickListener implements View.OnClickListener {

    final ProgramTrackFragment fragment;

    SecondButtonClickListener(ProgramTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onReadClick();
    }

}
