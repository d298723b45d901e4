/*
 * Opens the screen info dialog after registering it as a value listener on the activity, so it is
 * registered before it is shown.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

import vivid.planet.roco.ValueListener;
import vivid.planet.roco.fragments.withcentral.ScreenInfoFragment;

final class InfoClickListener implements View.OnClickListener {
    final RocoMainTabletFragmentActivity activity;

    InfoClickListener(RocoMainTabletFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ScreenInfoFragment infoFragment = new ScreenInfoFragment();
        // This cast requires ScreenInfoFragment to implement ValueListener, or it throws.
        activity.addValueListener((ValueListener) infoFragment);
        infoFragment.show(activity.getSupportFragmentManager().beginTransaction(), "info");
    }
}
