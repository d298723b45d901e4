/*
 * Switches the functions area to the functions fragment. Any open function form is checked first.
 * The fragment then replaces the area with a back stack entry and loads the current rail object's
 * functions, and the function back button is hidden.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.model.Vehicle;

final class FunctionsButtonClickListener implements View.OnClickListener {
    final LocoSettingsActivity activity;

    FunctionsButtonClickListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.functionFragment != null) {
            // The isReady result is ignored; the switch happens either way.
            activity.functionFragment.isReady();
        }
        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();

        t.replace(R.id.c_act_tablet_loco_settings_functions, activity.functionsFragment, "functionsFragment");
        t.addToBackStack((String) null);
        t.commit();
        Vehicle vehicle = activity.railobjectFragment.getRailobject();

        activity.functionsFragment.loadRailobject(vehicle.getId());

        activity.functionBackButton.setVisibility(View.GONE);
    }
}
