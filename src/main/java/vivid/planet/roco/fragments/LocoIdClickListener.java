/*
 * Passes the selected loco's video address to the panel's status listener.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.Loco;

/**
 * On item click
 */
final class LocoIdClickListener implements View.OnClickListener {
	/** Parent */
	final ControlPanelFragment panel;

	/**
	 * Constructor
	 * 
	 * @param panel parent
	 */
	LocoIdClickListener(final ControlPanelFragment panel) {
		this.panel = panel;
	}

	@Override
	public final void onClick(final View v) {
		// The cast expects selectedLoco to be a Loco, and panel.listener must be set.
		panel.listener
				.onTextSet(((Loco) panel.selectedLoco).getVideoIpAddress());
	}
}
