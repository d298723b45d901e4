package vivid.planet.roco.activities.phone;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.phone.forms.RailobjectFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TrainFormActivity;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.fragments.DeleteConfirmDialog;
import vivid.planet.roco.fragments.LocoChangeListener;
import vivid.planet.roco.fragments.LocoUpdateListener;
import vivid.planet.roco.fragments.RailobjectFragment;
import vivid.planet.roco.fragments.RailobjectListsFragment;
import vivid.planet.roco.fragments.Refreshable;

/**
 * Fragment activity wrapper for the LocoListFragment
 */

public class RailobjectListFragmentActivity extends FragmentActivity implements Refreshable, LocoUpdateListener, LocoChangeListener {

    RailobjectListsFragment listFragment;

    // request code for updating a loco/vehicle
    private static int editRequestCode = 0;
    // request code to identify returning additions
    static int addRequestCode = 1;

    // called on activity creation
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // remove title bar
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        else
        {
            ActionBar bar = getActionBar();
            bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryDark)));
        }

        // set layout
        setContentView(R.layout.act_menu_loco_list);

        // get a reference to the loco list fragment
        listFragment = (RailobjectListsFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_menu_loco_list_locomotives_list_fragment);

        // set delete listener
        listFragment.setRemoveListener(this);
        // set loco selection listener
        listFragment.setSelectionCallback(this);
        // set update listener
        listFragment.setUpdateListener(this);
    }

    // shows the delete confirmation dialog for the given railobject
    @Override
    public final void onLocoChanged(Vehicle loco)
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // show confirmation dialog and pass both the railobject list as well as the railobject
        DeleteConfirmDialog d = DeleteConfirmDialog.newInstance(listFragment.getRailobjectList(), loco);
        d.show(ft, "dialog");
    }

    /**
     * The dialog is posted to the UI thread because onRefresh may be called from another thread,
     * and dialogs can only be shown on the UI thread.
     */
    @Override
    public final void onRefresh()
    {
        // run on the ui thread
        runOnUiThread(new RailobjectListDialogRunnable(this));
    }

    // opens the edit form for the given railobject
    @Override
    public final void onLocoUpdated(Vehicle loco)
    {
        // launch the loco/vehicle form activity
        Intent intent;

        // open different form for trains
        if (loco.getType().equals(RailObjectRoute.tableName)) {
            intent = new Intent(RailobjectListFragmentActivity.this, TrainFormActivity.class);
            intent.putExtra(TrainFormActivity.trainIdExtra, loco.getId());
            startActivityForResult(intent, editRequestCode);
        } else {
            intent = new Intent(RailobjectListFragmentActivity.this, RailobjectFragmentActivity.class);
            intent.putExtra(RailobjectFragment.EXTRA_LOCO_ID, loco.getId());
            intent.putExtra(RailobjectFragment.EXTRA_TYPE, loco.getType());

            startActivityForResult(intent, editRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data is null when the form closed without returning an intent. resultCode is not
        // checked, only whether data is present.
        if (requestCode == addRequestCode && data != null) {
            // The id falls back to -1 when the returned intent lacks it.
            int id = data.getIntExtra(RailobjectFragment.EXTRA_LOCO_ID, -1);
            Vehicle object = GlobalData.getInstance(RailobjectListFragmentActivity.this).findTrain(id);
            listFragment.addRailobjectIfMatching(object);
        } else if (requestCode == editRequestCode && data != null) {
            int id = data.getIntExtra(RailobjectFragment.EXTRA_LOCO_ID, -1);
            Vehicle object = GlobalData.getInstance(RailobjectListFragmentActivity.this).findTrain(id);
            // The edited object, already in the list, is selected again if the id still resolves.
            if (object != null) {
                listFragment.insertRailobject(object);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
