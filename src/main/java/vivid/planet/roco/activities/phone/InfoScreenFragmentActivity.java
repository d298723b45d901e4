/*
 * Shows the info screen in full screen. It places a ScreenInfoFragment in a placeholder and
 * registers it as the listener of the inherited central manager activity.
 */
package vivid.planet.roco.activities.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.fragments.withcentral.ScreenInfoFragment;

/**
 * Fragment activity wrapper for the InfoScreenFragment
 */

public class InfoScreenFragmentActivity extends RocoCentralManagerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // set fullscreen
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // use the layout
        setContentView(R.layout.act_info_screen);

        ScreenInfoFragment infoFragment = (ScreenInfoFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_info_screen_fragment_placeholder);
        // After recreation the fragment manager already holds the fragment, so a new one is built
        // and added only when none is found; otherwise two would stack in the placeholder. The
        // listener is registered in both cases.
        if (infoFragment == null) {
            // new fragment to display the information
            infoFragment = new ScreenInfoFragment();

            FragmentTransaction sft = getSupportFragmentManager().beginTransaction();
            sft.add(R.id.c_act_info_screen_fragment_placeholder, infoFragment);
            sft.commit();
        }

        // register the fragment as listener
        setListener(infoFragment);
    }
}
