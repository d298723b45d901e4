/*
 * Client button of the mode selection page; it flips the fragment's ViewFlipper to the SSID entry
 * page, the first step of the client path.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ShowClientSsidClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	ShowClientSsidClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.clientSsidLayout));
	}
}
