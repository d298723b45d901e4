package vivid.planet.roco.activities.phone;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.SplashScreenActivity;
import vivid.planet.roco.fragments.RocoMainFragment;

/**
 * Fragment activity wrapper to launch the main menu
 */
public class RocoMainFragmentActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_roco_main);

        // show a message if the intent was received from import from file
        Intent intent = getIntent();
        // The splash screen sets this flag after a file import. It reads as false when absent.
        if (intent.getBooleanExtra(SplashScreenActivity.fileImportedKey, false)) {
            Toast.makeText(this, R.string.toast_file_imported, Toast.LENGTH_LONG).show();
        }

        // get the fragment showing the menu buttons
        RocoMainFragment mainMenuFragment = (RocoMainFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_roco_main_roco_main_fragment);

        // set callback for the control panel button
        mainMenuFragment.setControlPanelListener(new ControlPanelLaunchHandler(this));

        // callback for the programming button
        mainMenuFragment.setProgrammingListener(new RocoMainProgrammingNavigator(this));

        // callback for the info screen button
        mainMenuFragment.setInfoListener(new RocoMainInfoNavigator(this));

        // callback for the settings button
        mainMenuFragment.setSettingsListener(new RocoMainSettingsNavigator(this));

        // inform user if there was no external storage found
        String storageState = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as available, so read-only, removed or unmounted storage all
        // show the warning.
        if(!Environment.MEDIA_MOUNTED.equals(storageState)) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.sd_card_warning_title)
                    .setMessage(R.string.sd_card_warning_message)
                    .setPositiveButton(R.string.sd_card_warning_ok, new DismissDialogListener(this))
                    .show();
        }
    }

    @Override
    public void onBackPressed() {
        // launch the exit work in a background thread
        new Thread(new ExitAppRunnable(this), "RocoMainFragmentActivityOnBackPressedThread").start();

        super.onBackPressed();
    }

}
