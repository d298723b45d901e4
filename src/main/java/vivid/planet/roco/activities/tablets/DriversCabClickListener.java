/*
 * Puts the drivers cab list behind a password: a click hands a new DriversCabHandler, linked back
 * to this listener, to CheckPasswordFragment.checkPassword. The list opens only from that
 * handler's onAction.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

final class DriversCabClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    DriversCabClickListener(final RocoMainTabletFragmentActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onClick(final View v) {
        CheckPasswordFragment.checkPassword(new DriversCabHandler(this), activity.getSupportFragmentManager());

    }

}
