/*
 * Shows the settings menu and wires seven navigator callbacks, each bound to this activity, onto
 * its fragment. Three public click handlers also start screens directly: the layout list in export
 * mode or select mode, and the import method selection.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.LayoutListFragment;
import vivid.planet.roco.fragments.SettingsSelectionFragment;

public class SettingsSelectionActivity extends FragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_settings_selection);

        // The fragment is taken from the layout without a null check, so the layout must declare
        // it.
        SettingsSelectionFragment fragment = (SettingsSelectionFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_settings_selection_settings_selection_fragment);
        fragment.setLocosListener(new SettingsToRailobjectListNavigator(this));
        fragment.setControlsListener(new SettingsToControlsEditNavigator(this));
        fragment.setAppSettingsListener(new SettingsToAppNavigator(this));
        fragment.setZ21SettingsListener(new SettingsToZ21Navigator(this));
        fragment.setExportListener(new SettingsToLayoutListNavigator(this));
        fragment.setImportListener(new SettingsToImportSelectNavigator(this));
        fragment.setSelectLayoutListener(new SettingsToLayoutTemplateNavigator(this));
    }


    // click handlers taking the clicked view
    public void onExportClick(View view)
    {
        // The mode extra tells the layout list to export; onSelectLayoutClick starts the same
        // activity with selectAction.
        Intent intent = new Intent(SettingsSelectionActivity.this, LayoutListFragmentActivity.class);
        intent.putExtra(LayoutListFragment.KEY_USAGE, LayoutListFragmentActivity.exportAction);
        startActivity(intent);
    }

    /**
     * A public void method with a single View parameter is the form an XML onClick attribute can
     * bind to; the view itself is not used.
     */
    public void onImportClick(View view) {
        Intent launchReindeer = new Intent(SettingsSelectionActivity.this, ImportSelectFragmentActivity.class);
        startActivity(launchReindeer);
    }

    public void onSelectLayoutClick(View view)
    {
        Intent intent = new Intent(SettingsSelectionActivity.this, LayoutListFragmentActivity.class);
        intent.putExtra(LayoutListFragment.KEY_USAGE, LayoutListFragmentActivity.selectAction);
        startActivity(intent);
    }
}
