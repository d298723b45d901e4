/*
 * Skip button of the SSID page; it moves to the password page with no check, so the SSID may stay
 * empty.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SsidSkipClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	SsidSkipClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.clientPasswordLayout));
	}
}
