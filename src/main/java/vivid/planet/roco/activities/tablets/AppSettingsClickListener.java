package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

/**
 * This will show the app settings.
 */
final class AppSettingsClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    /**
     * Creates a new AppSettingsClickListener to invoke callback methods.
     * @param _activity The RocoMainTabletActivity instance to use for callback
     *                  invocation.
     */
    AppSettingsClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    /**
     * This click does not show the fragment itself. AppSettingsHandler shows it once
     * CheckPasswordFragment invokes its onAction.
     */
    @Override
    public void onClick(final View view) {
        // Show SettingsAppFragment
        CheckPasswordFragment.checkPassword(new AppSettingsHandler(this), activity.getSupportFragmentManager());

    }
}
