/*
 * Click handler that calls the fragment's applyCentralSettings, with the same effect as
 * RailobjectResetClickListener, so either can be attached to a button.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class RailobjectResetAltClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;

    RailobjectResetAltClickListener(RailobjectFragment railobjectFragment) {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.applyCentralSettings();
    }
}
