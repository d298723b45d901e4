/*
 * Reports a clear to the control panel's listener, then turns off resetOnStop; with no listener
 * the flag is left unchanged.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener
{
    final ControlPanelFragment fragment;

    ReloadClickListener(ControlPanelFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if(fragment.listener != null)
        {
            fragment.listener.onCleared();
            fragment.resetOnStop = false;
        }
    }
}
