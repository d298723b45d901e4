/*
 * Click handler that first saves the fragment's form. On success it shows a
 * VideoStreamCheckFragment for the railobject, whose result is passed as a Vehicle to the rail
 * object listener's onRailObjectRemove. On a failed save it passes STATE_ERROR to the fragment's
 * handleResult instead.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.model.Vehicle;

final class VideoStreamClickListener implements View.OnClickListener
{
    final RailobjectFragment fragment;

    VideoStreamClickListener(RailobjectFragment railobjectFragment)
    {
        this.fragment = railobjectFragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (this.fragment.saveForm())
        {
            VideoStreamCheckFragment checkFragment = new VideoStreamCheckFragment(this.fragment.railobject);
            checkFragment.callback = new ResultCallback()
            {
                @Override
                public final void onResult(Object result)
                {
                    // The listener is read when the result arrives, not when the dialog opened.
                    if (fragment.railobjectListener != null) {
                        // The result is cast to Vehicle, so the check fragment must report a
                        // Vehicle or the cast throws.
                        fragment.railobjectListener.onRailObjectRemove((Vehicle)result);
                    }
                }
            };
            checkFragment.show(this.fragment.getFragmentManager(), "videostream");
        }
        else
        {
            this.fragment.handleResult(RailobjectFragment.STATE_ERROR);
        }
    }
}
