/*
 * On reset, opens the LNCV programming form. The selection activity first asks for its next pause
 * to be ignored, since starting the form pauses it.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.forms.ProgramLNCVFragmentActivity;
import vivid.planet.roco.fragments.ResettableCallback;

final class ProgrammingLNCVNavigator implements ResettableCallback {
    final ProgrammingSelectionFragmentActivity activity;

    ProgrammingLNCVNavigator(ProgrammingSelectionFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReset() {
        activity.ignoreNextPause();
        Intent intent = new Intent(activity.getApplicationContext(), ProgramLNCVFragmentActivity.class);
        activity.startActivity(intent);
    }
}
