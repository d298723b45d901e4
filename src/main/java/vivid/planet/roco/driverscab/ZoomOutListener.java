/*
 * Opens the web view's zoom picker when the zoom button is clicked. It does nothing while the
 * fragment has no web view.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

final class ZoomOutListener implements View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
        if (fragment.webView != null)
        {
            fragment.webView.invokeZoomPicker();
        }
    }

    ZoomOutListener(DriverscabFragment driverscabFragment)
    {
        fragment = driverscabFragment;
    }

    final DriverscabFragment fragment;
}
