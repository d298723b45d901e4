package vivid.planet.roco.activities.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ImportListFragment;

/**
 * Fragment activity wrapper for the import fragment
 */

public class ImportFragmentActivity extends FragmentActivity {

    ImportListFragment importFragment;
    int importSource;
    /**
     * onRequestPermissionsResult refreshes the list only for results carrying this code.
     */
    static int permissionRequestCode = 1;

    // the intent extra key used to know where to import from
    public static String sourceExtra = "source";
    // values for import source
    public static int sourceFile = 0;
    public static int sourceStorage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // make the activity fullscreen
        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set layout
        setContentView(R.layout.act_import);

        // get extra to know where to import from
        importSource = getIntent().getIntExtra(sourceExtra, -1);

        importFragment = (ImportListFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_import_import_fragment);
        if (importFragment == null) {
            // create the import fragment for the given source
            importFragment = ImportListFragment.newInstance(importSource);

            // start a fragment transaction
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add the fragment
            ft.add(R.id.c_act_import_import_fragment, importFragment);
            // commit changes
            ft.commit();
        }
        importFragment.setPermissionListener(new ImportPermissionRequester(this));
        importFragment.setItemListener(new ImportNameDialogOpener(this));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The list is refreshed whatever grantResults holds. Any other request code goes to the
        // default handling.
        if (requestCode == permissionRequestCode) {
            importFragment.refresh();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
