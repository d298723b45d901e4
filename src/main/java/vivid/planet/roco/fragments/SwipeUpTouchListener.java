/*
 * Detects an upward swipe that leaves the view and opens the big loco list with an animation. The
 * first ACTION_MOVE marks the start point and sets swiping. ACTION_UP then clears swiping and
 * checks where the finger ended.
 */
package vivid.planet.roco.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import vivid.planet.roco.R;
import vivid.planet.roco.views.HidingScrollView;

final class SwipeUpTouchListener implements View.OnTouchListener {
    final ControlPanelFragment panel;
	boolean swiping;
    float downX;
    float downY;

    SwipeUpTouchListener(ControlPanelFragment panel) {
        this.panel = panel;
        swiping = false;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        // Stays false unless the list was opened, so unclaimed events go on to the view's own
        // handling.
        boolean returnParam = false;
        //There is an action and swiping has not yet started
        if ((motionEvent.getAction() == MotionEvent.ACTION_MOVE) && (!swiping)) {
            // The start is taken from the first move, not from ACTION_DOWN. Later moves are
            // ignored until release.
            swiping = true;
            downX = motionEvent.getX();
            downY = motionEvent.getY();
        } else if ((motionEvent.getAction() == MotionEvent.ACTION_UP) && swiping) {
            //Swiping is finished
            swiping = false;
            //It was a vertical movement
            if ((motionEvent.getY() < 0)
                    && ((downY > motionEvent.getY()))) {
                //Animate
                FragmentActivity activity = panel.getActivity();
                // Reaching this line needs a release above the view's top edge (negative y) and
                // above the start point, for example start y 40 and release y -15. Without an
                // activity nothing is shown, and false is returned.
                if (activity != null) {
                    Animation animation = AnimationUtils
                            .loadAnimation(activity, R.anim.biglocolist_show);
                    panel.showBigLocoList();
                    HidingScrollView biglocolistContainer = (HidingScrollView) (panel
                            .getView()
                            .findViewById(R.id.c_panel_loco_control_biglocolist_container));
                    biglocolistContainer.setAnimation(animation);
                    returnParam = true;
                }
            }
        }
        return returnParam;
    }
}
