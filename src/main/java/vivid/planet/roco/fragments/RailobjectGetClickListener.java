package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Saves the form, then asks the close listener to pick a new image (releaseResources).
 */
final class RailobjectGetClickListener
        implements View.OnClickListener
{
    final RailobjectFragment fragment;

    RailobjectGetClickListener(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        this.fragment.releaseResources();
    }
}
