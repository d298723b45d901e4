/*
 * On click, if the pane's selected view is a ZoomableControlView with a model, it calls
 * increaseLevel, which raises the model's rotation and rescales, then saves the model as an
 * accessory through GlobalData.
 */
package vivid.planet.roco.views;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class ZoomInClickListener implements View.OnClickListener {

	final ControlPaneView target;

	ZoomInClickListener(ControlPaneView view) {
		this.target = view;
	}

	@Override
	public final void onClick(View view) {
		if (target.selectedView != null) {
			if (target.selectedView instanceof ZoomableControlView) {
				ZoomableControlView c = (ZoomableControlView) target.selectedView;
				if (c.getModel() != null) {
					c.increaseLevel(target);
					GlobalData.getInstance().saveAccessory(c.getModel());
				}
			}
		}
	}
}
