/*
 * Hosts the layout list in full screen, in a mode read from the KEY_USAGE intent extra.
 * SettingsSelectionActivity sets that extra to exportAction or selectAction. The activity wires
 * rename, export and delete listeners, each given both this activity and the fragment, and reports
 * the outcome of a request made with emailRequestCode as a toast.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;
import android.widget.Toast;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.LayoutListFragment;

/**
 * Fragment activity wrapper for the layouts fragment
 *
 */

public class LayoutListFragmentActivity extends FragmentActivity {

    /**
     * Mode value passed under LayoutListFragment.KEY_USAGE for exporting; selectAction below is
     * the mode for choosing a layout.
     */
    public static String exportAction = "export";

    public static String selectAction = "select";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_layout_list);

        // the layouts fragment handling everything
        LayoutListFragment layoutListFragment = (LayoutListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.c_act_layout_list_fragment_placeholder);
        // A fragment already held by the fragment manager is reused and reconfigured. Only a new
        // one is added in the transaction below, so a recreated activity never holds two.
        boolean restored = layoutListFragment != null;
        if (!restored) {
            layoutListFragment = new LayoutListFragment();
        }

        // set the mode passed in the intent
        layoutListFragment.setMode(this.getIntent().getStringExtra(LayoutListFragment.KEY_USAGE));

        // define callbacks
        // when name is changed
        layoutListFragment.setRenameListener(new LayoutListAddDialogOpener(this, layoutListFragment));

        // when name is ready to export
        layoutListFragment.setExportListener(new LayoutListNameListener(this, layoutListFragment));

        // when name is supposed to be deleted
        layoutListFragment.setDeleteListener(new LayoutListDeleteDialogOpener(this, layoutListFragment));

        if (!restored) {
            // start a fragment transaction
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add the fragment to the placeholder
            ft.add(R.id.c_act_layout_list_fragment_placeholder, layoutListFragment);
            // commit changes
            ft.commit();
        }
    }

    /**
     * Request code matched in onActivityResult; results with any other code show no toast.
     */
    public static int emailRequestCode = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // RESULT_OK shows the success toast and RESULT_CANCELED the failure toast; any other
        // result code shows nothing. The result is always passed to super, so the fragments can
        // still receive results meant for them.
        if (requestCode == emailRequestCode) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, R.string.email_success, Toast.LENGTH_SHORT).show();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.email_failed, Toast.LENGTH_SHORT).show();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
