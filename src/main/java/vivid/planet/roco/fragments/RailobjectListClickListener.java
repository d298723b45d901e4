/*
 * Click listener that casts the clicked view to Button and passes it to the fragment's
 * selectFilter, so it may only be attached to Buttons.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.Button;

final class RailobjectListClickListener implements View.OnClickListener {
	final RailobjectListsFragment fragment;

	RailobjectListClickListener(RailobjectListsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.selectFilter((Button) v);
	}
}
