/*
 * Click handler that calls applyCentralSettings on its fragment, with no check of the fragment's
 * state first.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class RailobjectResetClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;

    RailobjectResetClickListener(RailobjectFragment railobjectFragment) {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.applyCentralSettings();
    }
}
