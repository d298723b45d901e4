/*
 * Sizes the stop button of ControlPanelFragment to a quarter of the speedbar width, so 800 px
 * gives 200 px; integer division drops any remainder, so 802 px also gives 200 px.
 */
package vivid.planet.roco.fragments;

import android.view.ViewGroup;

final class SetWidthRunnable implements Runnable {
	final ControlPanelFragment fragment;

	SetWidthRunnable(ControlPanelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		final ViewGroup.LayoutParams LP = fragment.stopSpeedButton
				.getLayoutParams();
		LP.width = fragment.speedbar.getWidth() / 4;
		fragment.stopSpeedButton.setLayoutParams(LP);
	}
}
