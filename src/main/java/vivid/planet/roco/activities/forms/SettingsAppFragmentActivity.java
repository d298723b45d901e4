package vivid.planet.roco.activities.forms;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.SettingsAppFragment;

/**
 * Fragment activity wrapper for the app settings. Also opened from the no-IP dialog.
 */
public class SettingsAppFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // go fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_form_settings_app);

        // The fragment is added to the placeholder, so it is shown in the screen, not as a dialog.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.c_act_form_settings_app_fragment_placeholder, new SettingsAppFragment());
            ft.commit();
        }
    }
}
