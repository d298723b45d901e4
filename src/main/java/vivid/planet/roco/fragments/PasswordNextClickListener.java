/*
 * Next button of the client password page: it moves to the client activate page and copies the
 * entered SSID and password into that page's summary fields.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.R;

final class PasswordNextClickListener implements View.OnClickListener {
	final VideoLocoConfigFragment fragment;

	PasswordNextClickListener(VideoLocoConfigFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		// Passwords shorter than eight characters leave the page as is: "abc1234" (7) stays,
		// "abc12345" (8) moves on.
		if (fragment.passwordInput.getText().toString().length() >= 8) {
			fragment.flipper.setDisplayedChild(fragment.flipper
					.indexOfChild(fragment.clientActivateLayout));
			String tmp = fragment.ssidInput.getText().toString();
			// An empty SSID, which the SSID page's skip button allows, is shown as the upper-cased
			// skip text.
			if (tmp.equals("")) {
				tmp = fragment.getResources()
						.getString(
								R.string.form_video_loco_config_client_mode_skip)
						.toUpperCase();
			}
			fragment.clientSsidValue.setText(tmp);
			tmp = fragment.passwordInput.getText().toString();
			if (tmp.equals("")) {
				tmp = fragment.getResources().getString(R.string.form_video_loco_config_client_mode_skip)
						.toUpperCase();
			}
			fragment.clientPasswordValue.setText(tmp);
		}
	}
}
