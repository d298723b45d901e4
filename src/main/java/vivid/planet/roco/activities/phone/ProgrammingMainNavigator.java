/*
 * On reload, opens the main programming form. It calls ignoreNextPause before startActivity, so
 * the pause caused by the form's launch is already flagged.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.forms.ProgramMainFragmentActivity;
import vivid.planet.roco.fragments.ReloadableCallback;

final class ProgrammingMainNavigator implements ReloadableCallback {
    final ProgrammingSelectionFragmentActivity activity;

    ProgrammingMainNavigator(ProgrammingSelectionFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReload() {
        activity.ignoreNextPause();
        Intent intent = new Intent(activity.getApplicationContext(), ProgramMainFragmentActivity.class);
        activity.startActivity(intent);
    }
}
