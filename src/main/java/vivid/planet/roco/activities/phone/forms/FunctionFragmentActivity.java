/*
 * Edits a single loco function full-screen and returns the chosen function's row id to the caller.
 * The intent can name an existing function by row id, which is looked up in GlobalData. It can
 * instead give a loco id and a function position. When the fragment reports a selection, the row
 * id goes back under the function_id key with RESULT_OK.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import vivid.planet.roco.R;
import vivid.planet.roco.RocoCentralManagerActivity;
import vivid.planet.roco.fragments.FunctionFragment;
import vivid.planet.roco.fragments.OnFunctionSelectedListener;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Shortcut;

public class FunctionFragmentActivity extends RocoCentralManagerActivity implements OnFunctionSelectedListener {
	
	/**
	 * FunctionsFragmentActivity fills all three keys when it opens this screen, and it reads
	 * function_id back from the result.
	 */
	public static String functionIdExtra = "function_id";
	public static String locoIdExtra = "loco_id";
	public static String functionPosExtra = "function_pos";
	FunctionFragment functionFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //start full-screen
		setContentView(R.layout.act_form_function);
		
		functionFragment = (FunctionFragment)getSupportFragmentManager().findFragmentById(R.id.c_act_form_function_function_fragment);
		functionFragment.setListener(this);
        Intent intent = this.getIntent();
        
        int functionId = intent.getIntExtra(functionIdExtra, -1);
        // A non-negative function id takes precedence. The loco id and position are read only when
        // it is negative or missing. Both must be non-negative, or the fragment gets neither
        // value.
        if (functionId >= 0) {
        	Shortcut shortCut= GlobalData.getInstance(this).getFunction(functionId);
        	functionFragment.setFunction(shortCut);
        } else {
        	int locoId = intent.getIntExtra(locoIdExtra, -1);
        	int functionPos = intent.getIntExtra(functionPosExtra, -1);
        	if (locoId >= 0 && functionPos >= 0) {
        		functionFragment.setFunctionIndex(locoId);
        		functionFragment.setFunctionPic(functionPos);
        	}
        }
    }

	@Override
	public void onBackPressed() {
		// submitForm runs before super.onBackPressed, so a result set while submitting is in place
		// before the activity finishes. A result set after finishing is not delivered.
		functionFragment.submitForm();
		super.onBackPressed();
	}

    @Override
    public final void onFunctionSelected(Shortcut function) {
        Intent data = new Intent();
        data.putExtra(functionIdExtra, function.getRowId());
        setResult(RESULT_OK, data);
    }
}
