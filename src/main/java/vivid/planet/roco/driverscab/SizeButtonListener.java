/*
 * Grows or shrinks the video overlay by 10 page units of width per click, saves the width on the
 * loco, and resizes the view keeping a 640:360 shape.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

public final class SizeButtonListener implements View.OnClickListener
{
    @Override
    public final void onClick(View button)
    {
        fragment.ensureVideoSize();

        // The screen width is turned back into page units: 480 px at scale 1.5 is 320, increase
        // makes 330 to be saved, and the screen becomes 495 by about 278.
        float width = fragment.videoWidth / fragment.scale;

        if (mode.equals("increase"))
        {
            width += step;
        }
        else if (mode.equals("decrease"))
        {
            width -= step;
        }
        // The saved width is truncated to an int, while the screen size below uses the unrounded
        // value.
        fragment.config.driverscabVideoSizeWidth = (int) width;

        GlobalData.getInstance(fragment.getActivity()).updateTrain(fragment.config);

        fragment.videoWidth = width * fragment.scale;
        fragment.videoHeight = fragment.videoWidth * 360 / 640;

        fragment.updateVideoLayout();
    }

    public SizeButtonListener(DriverscabFragment driverscabFragment, String m)
    {
        fragment = driverscabFragment;
        step = 10;
        mode = m;
    }

    final DriverscabFragment fragment;
    int step;
    String mode;
}
