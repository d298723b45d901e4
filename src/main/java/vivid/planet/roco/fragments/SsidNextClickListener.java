/*
 * Next button of the SSID page; it moves to the password page only when the SSID field holds at
 * least one character, and otherwise ignores the click.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class SsidNextClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	SsidNextClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		if (fragment.ssidInput.getText().toString().length() > 0) {
			fragment.flipper.setDisplayedChild(fragment.flipper
					.indexOfChild(fragment.clientPasswordLayout));
		}
	}
}
