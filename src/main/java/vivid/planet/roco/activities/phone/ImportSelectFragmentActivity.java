package vivid.planet.roco.activities.phone;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.ImportMenuFragment;

/**
 * Wrapper class for the import select fragment
 */

public class ImportSelectFragmentActivity extends FragmentActivity {


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // make the activity fullscreen
        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // set layout
        setContentView(R.layout.act_menu_select_import);

        ImportMenuFragment importSelectFragment = (ImportMenuFragment) getSupportFragmentManager().findFragmentById(R.id.act_menu_select_import_import_select_fragment);
        if (importSelectFragment == null) {
            // create fragment to show import method selection buttons
            importSelectFragment = new ImportMenuFragment();

            // start a fragment transaction
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // add the fragment
            ft.add(R.id.act_menu_select_import_import_select_fragment, importSelectFragment);
            // commit changes
            ft.commit();
        }
        // The import button and the sdcard button each get their own listener.
        importSelectFragment.setImportListener(new ImportSelectListenerStub(this));
        importSelectFragment.setSdcardListener(new ImportSelectToImportNavigator(this));
    }
}
