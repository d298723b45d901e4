/*
 * Replaces the controls layout's background with the gradient drawable resource. As a Runnable, it
 * can be posted to the panel.
 */
package vivid.planet.roco.views;

import android.widget.RelativeLayout;

import vivid.planet.roco.R;

final class SetGradientBackgroundRunnable implements Runnable {
    final ControlPaneView panel;

    SetGradientBackgroundRunnable(ControlPaneView panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        ((RelativeLayout) this.panel.findViewById(R.id.c_view_controlpane_controls))
                .setBackgroundResource(R.drawable.background_gradient);
    }
}
