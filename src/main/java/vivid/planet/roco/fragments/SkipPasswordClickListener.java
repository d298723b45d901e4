/*
 * Skip button of the password page: it moves to the client activate page without any length check
 * and fills the summary fields from the inputs as they stand.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.R;

final class SkipPasswordClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	SkipPasswordClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.flipper.setDisplayedChild(fragment.flipper
				.indexOfChild(fragment.clientActivateLayout));
		String tmp = fragment.ssidInput.getText().toString();
		// Empty values, for example after skipping both steps, are shown as the upper-cased skip
		// text instead of a blank line.
		if (tmp.equals("")) {
			tmp = fragment.getResources()
					.getString(R.string.form_video_loco_config_client_mode_skip)
					.toUpperCase();
		}
		fragment.clientSsidValue.setText(tmp);
		tmp = fragment.passwordInput.getText().toString();
		if (tmp.equals("")) {
			tmp = fragment.getResources()
					.getString(R.string.form_video_loco_config_client_mode_skip)
					.toUpperCase();
		}
		fragment.clientPasswordValue.setText(tmp);
	}
}
