package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

/**
 * This will open the loco settings.
 */
final class SettingsClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    /**
     * Create a new SettingsClickListener to invoke callback methods.
     * @param _activity The RocoMainTabletActivity instance to use for callback
     *                  invocation.
     */
    SettingsClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    /**
     * The settings screen is opened by SettingsHandler, which is passed to
     * CheckPasswordFragment.checkPassword, not by this click directly.
     */
    @Override
    public void onClick(final View view) {
            CheckPasswordFragment.checkPassword(new SettingsHandler(this), activity.getSupportFragmentManager());

    }
}
