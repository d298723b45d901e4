/*
 * Forwards a click to the main fragment's cancel callback, read at click time, and does nothing
 * when none is set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class MainButtonCClickListener implements View.OnClickListener
{
    final RocoMainFragment fragment;

    MainButtonCClickListener(RocoMainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        if(fragment.cancelCallback != null)
        {
            fragment.cancelCallback.onCancel();
        }
    }
}
