/*
 * On retry, opens the programming selection screen from the main activity with a plain
 * startActivity, leaving the main activity running.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.RetryCallback;

final class RocoMainProgrammingNavigator implements RetryCallback {
    final RocoMainFragmentActivity activity;

    RocoMainProgrammingNavigator(RocoMainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRetry() {
        Intent intent = new Intent(activity.getApplicationContext(), ProgrammingSelectionFragmentActivity.class);
        activity.startActivity(intent);
    }
}
