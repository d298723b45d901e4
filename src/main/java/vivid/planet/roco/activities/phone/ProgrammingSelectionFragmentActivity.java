/*
 * Shows the programming selection screen in full screen and connects its four buttons to navigator
 * callbacks bound to this activity. The fragment comes from the layout and is registered as the
 * listener of the inherited central manager activity.
 */
package vivid.planet.roco.activities.phone;

import android.os.Bundle;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.fragments.ProgrammingSelectionFragment;

public class ProgrammingSelectionFragmentActivity extends RocoCentralManagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // go fullscreen
        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_programming_selection);

        // The fragment is looked up from the layout with no null fallback, so the layout must
        // declare it; each setter below relies on a non-null result.
        ProgrammingSelectionFragment programmingSelectionFragment =
                (ProgrammingSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_programming_selection_programming_selection_fragment);

        // register the fragment as listener
        setListener(programmingSelectionFragment);

        // callback for the 'programming screen' button
        programmingSelectionFragment.setMainListener(new ProgrammingMainNavigator(this));

        // callback for 'programming on main track'
        programmingSelectionFragment.setTrackListener(new ProgrammingTrackNavigator(this));

        // callback for address selection
        programmingSelectionFragment.setAddressListener(new ProgrammingAddressNavigator(this));

        // callback when using lncv programming
        programmingSelectionFragment.setProgrammingListener(new ProgrammingLNCVNavigator(this));
    }


}
