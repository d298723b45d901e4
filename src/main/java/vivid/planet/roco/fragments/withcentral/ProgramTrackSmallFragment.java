/*
 * Variant of ProgramTrackFragment with its own compact layout. Its factory always stores
 * directControlKey as true, while initialDisabledKey comes from the caller.
 */
package vivid.planet.roco.fragments.withcentral;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import vivid.planet.roco.R;

public final class ProgramTrackSmallFragment extends ProgramTrackFragment {

    public static ProgramTrackSmallFragment newInstance(boolean initialDisabled) {
        ProgramTrackSmallFragment fragment = new ProgramTrackSmallFragment();

        // Supply values as an arguments.
        Bundle args = new Bundle();
        args.putBoolean(initialDisabledKey, initialDisabled);
        args.putBoolean(directControlKey, true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // layoutId is assigned before delegating so the value is already in place when the base
        // class's onCreateView runs.
        this.layoutId = R.layout.form_program_track_small;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
