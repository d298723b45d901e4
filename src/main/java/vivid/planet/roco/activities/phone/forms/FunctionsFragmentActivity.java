/*
 * Lists one loco's functions full-screen and serves as the list fragment's click, long-click and
 * change listener. Editing a function opens FunctionFragmentActivity with the shortcut's location
 * id, row id and position. A RESULT_OK reply carrying a row id makes this activity re-read that
 * function from GlobalData and hand it back to the list fragment. Selecting a function view opens
 * a delete dialog instead. onDismiss marks this activity's own result as RESULT_OK.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.DeleteFunctionDialogFragment;
import vivid.planet.roco.fragments.FunctionsFragment;
import vivid.planet.roco.fragments.OnDismissListener;
import vivid.planet.roco.fragments.OnFunctionEditedListener;
import vivid.planet.roco.fragments.OnFunctionViewSelectedListener;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.views.FunctionView;

public class FunctionsFragmentActivity extends FragmentActivity implements OnFunctionViewSelectedListener, OnFunctionEditedListener, OnDismissListener {
    public static String locoIdExtra = "loco_id";
    /**
     * The same code starts FunctionFragmentActivity and is then matched in onActivityResult, so
     * both uses stay in step.
     */
    public static int functionRequestCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_form_functions);
        FunctionsFragment functionsFragment = (FunctionsFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_form_functions_functions_fragment);
        functionsFragment.setLongClickListener(this);
        functionsFragment.setClickListener(this);
        functionsFragment.setChangeListener(this);

        Intent intent = this.getIntent();
        // RailobjectFragmentActivity puts the vehicle id under this key. A negative value,
        // including the -1 default, leaves the fragment without a loaded rail object.
        int locoAddress = intent.getIntExtra(locoIdExtra, -1);
        if (locoAddress >= 0) {
            functionsFragment.loadRailobject(locoAddress);
        }
    }

    @Override
    public final void onFunctionEdited(Shortcut shortcut) {
        Intent intent = new Intent(this, FunctionFragmentActivity.class);
        intent.putExtra(FunctionFragmentActivity.locoIdExtra, shortcut.getLocationId());
        intent.putExtra(FunctionFragmentActivity.functionIdExtra, shortcut.getRowId());
        intent.putExtra(FunctionFragmentActivity.functionPosExtra, shortcut.getPosition());
        startActivityForResult(intent, functionRequestCode);
    }

    @Override
    public final void onFunctionViewSelected(FunctionView view) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        DeleteFunctionDialogFragment f = DeleteFunctionDialogFragment.newInstance(view);
        f.show(ft, "dialog");
    }

    @Override
    protected void onActivityResult(int request, int result, Intent data) {
    	if (request == functionRequestCode && result == RESULT_OK) {
    		// The row id is the one FunctionFragmentActivity.onFunctionSelected put into its
    		// result. A value of -1 means none was returned, and nothing is refreshed.
    		int rowId = data.getIntExtra(FunctionFragmentActivity.functionIdExtra, -1);
    		if (rowId >= 0) {
        		Shortcut function = GlobalData.getInstance(this).getFunction(rowId);
        		// The fragment is looked up again here because onCreate keeps it only in a local
        		// variable.
        		FunctionsFragment functionsFragment = (FunctionsFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_form_functions_functions_fragment);
                functionsFragment.onFunctionSelected(function);
    		}
    	}
    }

	@Override
	public final void onDismiss() {
		setResult(RESULT_OK);
	}
}
