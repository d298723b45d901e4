/*
 * Click handler on the password page that flips back to the SSID page, looking up its index by the
 * layout object rather than a fixed position.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class BackToSsidClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	BackToSsidClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.clientSsidLayout));
	}
}
