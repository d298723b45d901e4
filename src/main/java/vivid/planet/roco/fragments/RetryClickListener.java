/*
 * Forwards a click to the main fragment's retry callback, read at click time, and does nothing
 * when none is set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class RetryClickListener implements View.OnClickListener
{
    final RocoMainFragment fragment;

    RetryClickListener(RocoMainFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v)
    {
        if(fragment.retryCallback != null)
        {
            fragment.retryCallback.onRetry();
        }
    }
}
