/*
 * Click handler on the mode selection page that closes the whole VideoLocoConfigFragment dialog by
 * calling its dismiss().
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	BackClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.dismiss();
	}
}
