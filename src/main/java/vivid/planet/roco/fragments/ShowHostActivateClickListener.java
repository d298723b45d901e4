/*
 * Host button of the mode selection page; it flips straight to the host activate page, the only
 * step before sending the default configuration.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class ShowHostActivateClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	ShowHostActivateClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.hostActivateLayout));
	}
}
