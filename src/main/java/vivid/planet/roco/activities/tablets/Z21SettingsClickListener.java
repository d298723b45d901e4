/*
 * Puts the Z21 settings behind a password: a click hands a new Z21SettingsHandler, linked to this
 * listener, to CheckPasswordFragment.checkPassword. The settings dialog opens only from that
 * handler's onAction.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

final class Z21SettingsClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    Z21SettingsClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final View view) {
        CheckPasswordFragment.checkPassword(new Z21SettingsHandler(this), activity.getSupportFragmentManager());

    }
}
