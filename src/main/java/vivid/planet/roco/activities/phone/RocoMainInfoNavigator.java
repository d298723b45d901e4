/*
 * On cancel, opens the info screen from the main activity. The main activity is not finished here,
 * and no result is expected.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.CancelCallback;

final class RocoMainInfoNavigator implements CancelCallback {
    final RocoMainFragmentActivity activity;

    RocoMainInfoNavigator(RocoMainFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        Intent intent = new Intent(activity.getApplicationContext(), InfoScreenFragmentActivity.class);
        activity.startActivity(intent);
    }
}
