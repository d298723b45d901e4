/*
 * Forwards a click to the main fragment's reset callback, read at click time, and does nothing
 * when none is set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ResetClickListener implements View.OnClickListener
{
    final RocoMainFragment fragment;

    ResetClickListener(RocoMainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if(fragment.resetCallback != null)
        {
            fragment.resetCallback.onReset();
        }
    }
}
