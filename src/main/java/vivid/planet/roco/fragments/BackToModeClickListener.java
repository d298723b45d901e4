/*
 * Click handler that turns the fragment's ViewFlipper back to the mode selection page; the
 * fragment wires it to both the client SSID and the host activate back buttons.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class BackToModeClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	BackToModeClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.modeSelectionLayout));
	}
}
