package vivid.planet.roco.fragments;

import android.view.View;

/**
 * Saves the form and finishes in one step through saveAndFinish.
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
        this.fragment.saveAndFinish();
    }
}
