/*
 * Builds the central settings screen around a SettingsZ21Fragment placed in a layout placeholder,
 * and receives its save and error callbacks. The connection to the central is started and stopped
 * by the base class in onResume and onPause. Each callback answers by showing a newly made dialog.
 */
package vivid.planet.roco.activities.forms;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.fragments.withcentral.ErrorListener;
import vivid.planet.roco.fragments.withcentral.SavedListener;
import vivid.planet.roco.fragments.withcentral.SentDialogFragment;
import vivid.planet.roco.fragments.withcentral.SettingsZ21Fragment;
import vivid.planet.roco.fragments.withcentral.WrongValuesDialogFragment;

/**
 * Fragment activity wrapper for the central settings. Once they are sent, the confirmation
 * dialog is shown; a value out of range shows the wrong-values dialog.
 */
public class SettingsZ21FragmentActivity extends RocoCentralManagerActivity implements SavedListener, ErrorListener {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // go fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_form_settings_z21);

        // After a recreation the fragment manager hands back the fragment it added before, so the
        // lookup by placeholder id keeps a second copy from being added; one is made only when
        // none is found.
        SettingsZ21Fragment settingsZ21Fragment = (SettingsZ21Fragment) getSupportFragmentManager().findFragmentById(R.id.c_act_form_settings_z21_fragment_placeholder);
        if (settingsZ21Fragment == null) {
            settingsZ21Fragment = new SettingsZ21Fragment();

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.c_act_form_settings_z21_fragment_placeholder, settingsZ21Fragment);
            ft.commit();
        }
        // Both listeners are set on every create, on a found fragment as well as a new one, so the
        // fragment reports to this activity instance.
        settingsZ21Fragment.setSavedListener(this);
        settingsZ21Fragment.setErrorListener(this);
    }

    @Override
    public final void onSaved() {
        // Each save shows a new dialog under the tag "datasent". show commits the transaction
        // itself.
        new SentDialogFragment().show(getSupportFragmentManager().beginTransaction(), "datasent");
    }

    @Override
    public final void onValidationError() {
        // A newly built dialog is shown on each failed validation, under the tag "wrongvalues".
        WrongValuesDialogFragment.newInstance().show(getSupportFragmentManager().beginTransaction(), "wrongvalues");
    }
}
