/*
 * Binds a button to the program action of the ProgramTrackFragment it holds; the clicked View
 * argument is not read.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;

/**
 * Forwards every click to the fragment's onProgramClick.
 */
final class FirstButtonClickListener implements View.OnClickListener {

    final ProgramTrackFragment fragment;

    FirstButtonClickListener(ProgramTrackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        fragment.onProgramClick();
    }

}
