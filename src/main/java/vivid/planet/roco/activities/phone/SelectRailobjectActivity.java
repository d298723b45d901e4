/*
 * Lets the user pick railobjects and returns their ids to the caller. Ids passed in under
 * selectedIdsExtra are excluded from the choices. Whatever selectedIds holds when back is pressed
 * goes back to the caller as an int array under the same extra key.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import java.util.Iterator;
import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.SelectRailobjectFragment;

/**
 * Database selection activity that is instantiated to return a selection
 * for database activities
 */

public class SelectRailobjectActivity extends FragmentActivity {

    SelectRailobjectFragment railobjectFragment;
    /**
     * Stays null until something assigns it; null at back press means the result is
     * RESULT_CANCELED.
     */
    Vector selectedIds;

    public static String selectedIdsExtra = "selected_ids";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // make the activity fullscreen
        getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.act_phone_form_railobject_select);

        Intent intent = getIntent();
        Vector excludedIds = new Vector();
        if (intent.hasExtra(selectedIdsExtra)) {
            int ids[] = intent.getIntArrayExtra(selectedIdsExtra);
            // Each id is boxed into the vector. With no extra, nothing is excluded.
            for (int i = 0; i < ids.length; i++) {
                excludedIds.add(ids[i]);
            }
        }

        railobjectFragment = (SelectRailobjectFragment) getSupportFragmentManager().findFragmentById(R.id.c_act_phone_form_railobject_select_select_railobject_fragment);
        railobjectFragment.setExcludedRailobjects(excludedIds);
        railobjectFragment.setSelectionListener(new TractionSettingsToastListener(this));
        railobjectFragment.setSelectionCallback(new SelectRailobjectListener(this));
    }

    @Override
    public void onBackPressed() {
        // For example, a vector holding 3 and 7 becomes int[]{3, 7} in iteration order. An empty
        // but non-null vector still gives RESULT_OK with an empty array.
        if (selectedIds != null) {
            int ids[] = new int[selectedIds.size()];
            Iterator iter = selectedIds.iterator();
            int i = 0;
            while (iter.hasNext()) {
                // Each element must be an Integer, which the cast unboxes; any other type would
                // throw ClassCastException.
                ids[i] = (int)iter.next();
                i++;
            }

            Intent intent = new Intent();
            intent.putExtra(selectedIdsExtra, ids);

            setResult(RESULT_OK, intent);
        } else {
            // canceled
            setResult(RESULT_CANCELED);
        }
        // setResult is called before super, because the default back handling finishes the
        // activity and the result must already be set by then.
        super.onBackPressed();
    }
}
