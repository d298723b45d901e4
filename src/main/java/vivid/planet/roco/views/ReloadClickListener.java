/*
 * Click handler that calls deleteSelected on its ControlPaneView, whichever view was clicked.
 */
package vivid.planet.roco.views;

import android.view.View;

/**
 * RemoveSelected
 *
 */
final class ReloadClickListener implements View.OnClickListener {

	final ControlPaneView target;

	ReloadClickListener(ControlPaneView paramControlPaneView) {
		this.target = paramControlPaneView;
	}

	@Override
	public final void onClick(View paramView) {
		target.deleteSelected();
	}

}
