/*
 * On refresh, opens the address programming form from the programming selection screen.
 * ignoreNextPause is called before startActivity because starting the form pauses this activity.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.forms.ProgramAddressFragmentActivity;
import vivid.planet.roco.fragments.RefreshableCallback;

final class ProgrammingAddressNavigator implements RefreshableCallback {
    final ProgrammingSelectionFragmentActivity activity;

    ProgrammingAddressNavigator(ProgrammingSelectionFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.ignoreNextPause();
        Intent intent = new Intent(activity.getApplicationContext(), ProgramAddressFragmentActivity.class);
        activity.startActivity(intent);
    }
}
