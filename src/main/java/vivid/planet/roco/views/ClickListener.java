/*
 * Click handler that makes the panel decrease its selection.
 */
package vivid.planet.roco.views;

import android.view.View;

final class ClickListener implements View.OnClickListener {
    final ControlPaneView panel;

    ClickListener(ControlPaneView panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        this.panel.decreaseSelected();
    }
}
