/*
 * Moves the video overlay 10 page units per click in its direction, saves the loco through
 * GlobalData.updateTrain, then lays the video out again.
 */
package vivid.planet.roco.driverscab;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

public final class MoveButtonListener implements View.OnClickListener
{
    @Override
    public final void onClick(View button)
    {
        fragment.ensureVideoSize();

        if (direction.equals("left"))
        {
            // Positions are in unscaled page units, so one step moves the overlay 15 px at scale
            // 1.5. An unknown direction only saves and lays out again.
            fragment.config.driverscabVideoPosLeft -= step;
        }
        else if (direction.equals("right"))
        {
            fragment.config.driverscabVideoPosLeft += step;
        }
        else if (direction.equals("up"))
        {
            fragment.config.driverscabVideoPosTop -= step;
        }
        else if (direction.equals("down"))
        {
            fragment.config.driverscabVideoPosTop += step;
        }
        GlobalData.getInstance(fragment.getActivity()).updateTrain(fragment.config);
        fragment.updateVideoLayout();
    }

    public MoveButtonListener(DriverscabFragment driverscabFragment, String dir)
    {
        fragment = driverscabFragment;
        step = 10;
        direction = dir;
    }

    final DriverscabFragment fragment;
    int step;
    String direction;
}
