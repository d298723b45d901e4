/*
 * Turns a touch gesture into opening the big loco list. ACTION_DOWN records the start height,
 * loads the list content and preloads the show animation. ACTION_UP shows the list only if the
 * finger ended higher than it started. The start height and the animation are kept in fields
 * between the two events.
 */
package vivid.planet.roco.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import vivid.planet.roco.R;
import vivid.planet.roco.views.HidingScrollView;

final class BigLocoListTouchListener implements View.OnTouchListener {
    final ControlPanelFragment panel;
    float downY;
    Animation animation;

    BigLocoListTouchListener(ControlPanelFragment panel) {
        this.panel = panel;
    }

    // Preloads the content into the container on touch, shows the complete
    // container with animation on release
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Stays true for every event, so this listener consumes all touches it receives, moves
        // included.
        boolean returnParam = true;
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            downY = motionEvent.getY();
            //Load the big loco list
            panel.loadBigLocoList();
            FragmentActivity activity = panel.getActivity();
            if (activity != null) {
                // If getActivity() is null at this point, the animation field keeps whatever an
                // earlier gesture loaded, or null.
                animation = AnimationUtils
                        .loadAnimation(activity, R.anim.biglocolist_show);
            }
        } else {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                //Check, if it is a swipe up
                if ((downY > motionEvent.getY())) {
                    //Animation
                    panel.showBigLocoList();
                    HidingScrollView biglocolistContainer = (HidingScrollView) (panel
                            .getView()
                            .findViewById(R.id.c_panel_loco_control_biglocolist_container));
                    biglocolistContainer.setAnimation(animation);
                }
            }
        }
        return returnParam;
    }
}
