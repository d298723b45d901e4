/*
 * Edits a train, meaning a RailObjectRoute that groups rail objects by id. An existing train is
 * loaded from GlobalData by id; without one, a new active train is built with the default name.
 * Two listeners are attached to the fragment: one returns removed rail objects to the caller, the
 * other opens the rail object selection screen. When that screen returns, the train's ids are
 * replaced, the train is stored with insertTrain, and it is pushed to the fragment again.
 */
package vivid.planet.roco.activities.phone.forms;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.phone.SelectRailobjectActivity;
import vivid.planet.roco.fragments.TrainFragment;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.RailObjectRoute;

public class TrainFormActivity extends FragmentActivity {
	
	public static String trainIdExtra = "train_id";
	public static int railobjectRequestCode = 1;
	public static int selectRailobjectRequestCode = 2;
	RailObjectRoute train;
	TrainFragment trainFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Below Honeycomb the title bar is removed; from Honeycomb on, the action bar is tinted
        // with the primaryDark colour instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
        	getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primaryDark)));
        }
		setContentView(R.layout.act_phone_form_train);
		Intent intent = getIntent();
		int trainId = -1;
		if (intent != null) {
			// The hasExtra check keeps trainId at -1 when no id was passed, so a new train is
			// built.
			if (intent.hasExtra(trainIdExtra)) trainId = intent.getIntExtra(trainIdExtra, -1);
		}
		if (trainId >= 0) {
			// findTrain must return a RailObjectRoute for this id, or the cast throws.
			train = (RailObjectRoute) GlobalData.getInstance(this).findTrain(trainId);
		} else {
			train = new RailObjectRoute();
			train.setName(getResources().getString(R.string.new_train_name));
			train.setActive(true);
		}
	
		trainFragment = (TrainFragment)getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_train_train_fragment);
		trainFragment.setTrain(train);
		trainFragment.setSelectionListener(new TrainFormResultListener(this));
		trainFragment.setRemoveListener(new TrainFormSelectRailobjectListener(this));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == selectRailobjectRequestCode && resultCode == RESULT_OK) {
			// Only RESULT_OK from SelectRailobjectActivity reaches this point. The returned array
			// replaces the train's whole id list rather than being merged into it.
			if (intent.hasExtra(SelectRailobjectActivity.selectedIdsExtra)) {
				int[] idArray = intent.getIntArrayExtra(SelectRailobjectActivity.selectedIdsExtra);
				Vector<Integer> newIds = new Vector<Integer>();
				// The ints are boxed into a Vector in their returned order. An empty array leaves
				// the train with no rail objects.
				for (int i=0;i<idArray.length;i++) {
					newIds.add(idArray[i]);
				}
				train.setRailObjectIds(newIds);
				// insertTrain is called for new and existing trains alike. The fragment then
				// receives the same train object so it shows the new ids.
				GlobalData.getInstance(this).insertTrain(train);
				trainFragment.setTrain(train);
			}
		}
	}

}
