package vivid.planet.roco.fragments;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the stop button again once the big loco list has slid away; showBigLocoList hides it.
 */
final class HideAnimationListener implements Animation.AnimationListener {
    final ControlPanelFragment panel;

    HideAnimationListener(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        panel.stopSpeedButton.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
