/*
 * On each touch of the web view, lifting the finger tells the page outOfView(1). A scale that
 * differs from the previous touch is reported to onOffsetChanged so the video follows the zoom.
 */
package vivid.planet.roco.driverscab;

import android.view.MotionEvent;
import android.view.View;

final class ScaleTouchListener implements View.OnTouchListener
{
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent)
    {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            if (fragment.webView != null)
            {
                fragment.webView.loadUrl("javascript:window.loco.outOfView(1)");
            }
        }
        // A lastScale of 0 means no earlier reading, so the first touch only records the scale.
        if (lastScale != fragment.webView.getScale() && lastScale != 0)
        {
            fragment.onOffsetChanged(lastScale, fragment.webView.getScale());
        }
        lastScale = fragment.webView.getScale();
        return false;
    }

    ScaleTouchListener(DriverscabFragment driverscabFragment)
    {
        fragment = driverscabFragment;
        lastScale = 0;
    }

    final DriverscabFragment fragment;
    float lastScale;
}
