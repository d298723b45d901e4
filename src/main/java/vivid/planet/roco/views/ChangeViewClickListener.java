/*
 * Forwards clicks on the change-view button to the pane's action listener, if one is set.
 */
package vivid.planet.roco.views;

import android.view.View;

final class ChangeViewClickListener implements View.OnClickListener {
	final ControlPaneView panel;

	ChangeViewClickListener(ControlPaneView panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		if (panel.actionListener != null)
			panel.actionListener.onUpdate();

	}

}
