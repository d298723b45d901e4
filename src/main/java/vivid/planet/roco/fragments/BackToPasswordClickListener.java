/*
 * Click handler on the client activate page that flips back to the password page, finding that
 * page's index with indexOfChild so page order in the layout does not matter.
 */
package vivid.planet.roco.fragments;

import android.view.View;

final class BackToPasswordClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	BackToPasswordClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.clientPasswordLayout));
	}
}
