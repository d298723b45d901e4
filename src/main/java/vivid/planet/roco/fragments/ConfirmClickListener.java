/*
 * Forwards a click to the main fragment's confirm callback, read at click time, and does nothing
 * when none is set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener
{
    final RocoMainFragment fragment;

    ConfirmClickListener(RocoMainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if(fragment.confirmCallback != null)
        {
            fragment.confirmCallback.onConfirm();
        }
    }
}
