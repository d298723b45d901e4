/*
 * Click handler that puts opening the controls editor behind the password check, handing it a
 * ControlsEditOpenCallback that starts the editor and finishes this activity.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.fragments.CheckPasswordFragment;

final class ControlsEditOpenClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    ControlsEditOpenClickListener(RocoMainTabletFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        CheckPasswordFragment.checkPassword(new ControlsEditOpenCallback(this),
                activity.getSupportFragmentManager());
    }

}
