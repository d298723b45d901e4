/*
 * Passes a click on a DriverscabDescView to the view's own clickListener, with the view itself as
 * the source; does nothing when none is set.
 */
package vivid.planet.roco.views;

import android.view.View;

/**
 * DescModelUpdate
 *
 */
final class DescClickListener implements View.OnClickListener {

	final DriverscabDescView view;

	DescClickListener(DriverscabDescView paramDriverscabDescView) {
		this.view = paramDriverscabDescView;
	}

	@Override
	public final void onClick(View paramView) {
		if (this.view.clickListener != null)
			this.view.clickListener.onClick(this.view);
	}

}
