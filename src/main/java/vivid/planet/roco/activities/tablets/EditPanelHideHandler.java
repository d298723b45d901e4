package vivid.planet.roco.activities.tablets;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import vivid.planet.roco.fragments.CompletionListener;

final class EditPanelHideHandler implements CompletionListener {
    final ControlsEditTabletActivity activity;

    EditPanelHideHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    /**
     * Hides the controls container, then passes each existing edit fragment to one transaction,
     * skipping null ones. extraFragment is cast to Fragment, so it must be one.
     */
    @Override
    public void onComplete() {
        activity.controlsContainer.setVisibility(View.GONE);

        final FragmentTransaction transaction = activity.a().a();

        if (activity.turnoutComplexFragment != null) {
            transaction.a(activity.turnoutComplexFragment);
        }
        if (activity.turnoutComplexDetailFragment != null) {
            transaction.a(activity.turnoutComplexDetailFragment);
        }
        if (activity.turnoutRouteFragment != null) {
            transaction.a(activity.turnoutRouteFragment);
        }
        if (activity.functionsFragment != null) {
            transaction.a(activity.functionsFragment);
        }
        if (activity.extraFragment != null) {
            transaction.a((Fragment) activity.extraFragment);
        }

        transaction.a();
    }
}
