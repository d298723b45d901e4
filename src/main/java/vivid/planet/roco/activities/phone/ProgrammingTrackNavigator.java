/*
 * On finish, opens the track programming form. As with the other programming navigators, the next
 * pause is marked to be ignored before the form starts.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.forms.ProgramTrackFragmentActivity;
import vivid.planet.roco.fragments.FinishableCallback;

final class ProgrammingTrackNavigator implements FinishableCallback {
    final ProgrammingSelectionFragmentActivity activity;

    ProgrammingTrackNavigator(ProgrammingSelectionFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFinish() {
        activity.ignoreNextPause();
        Intent intent = new Intent(activity.getApplicationContext(), ProgramTrackFragmentActivity.class);
        activity.startActivity(intent);
    }
}
