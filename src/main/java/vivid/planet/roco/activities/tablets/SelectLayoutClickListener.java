package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

/**
 * This will show the select layout option menu.
 */
final class SelectLayoutClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    /**
     * Creates a new SelectLayoutClickListener to invoke callback methods.
     * @param _activity The RocoMainTabletActivity instance to use
     *                  for callback method invocation.
     */
    SelectLayoutClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    /**
     * The list is not opened here. SelectLayoutHandler is passed to
     * CheckPasswordFragment.checkPassword, and that call decides when onAction runs.
     */
    @Override
    public void onClick(final View view) {
        CheckPasswordFragment.checkPassword(new SelectLayoutHandler(this), activity.getSupportFragmentManager());
    }
}
