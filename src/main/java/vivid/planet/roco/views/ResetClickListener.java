/*
 * Click handler that calls increaseSelected on its ControlPaneView, whichever view was clicked.
 */
package vivid.planet.roco.views;

import android.view.View;

/**
 * increaseSelected
 *
 */
final class ResetClickListener implements View.OnClickListener {

	final ControlPaneView target;

	ResetClickListener(ControlPaneView paramControlPaneView) {
		this.target = paramControlPaneView;
	}

	@Override
	public final void onClick(View paramView) {
		target.increaseSelected();
	}

}
