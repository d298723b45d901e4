package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.fragments.DeleteRelationDialogFragment;
import vivid.planet.roco.fragments.RouteSelectedListener;

/**
 * Shows a delete confirmation when a route-to-complex relation is selected.
 */
final class PanelDialogListener implements RouteSelectedListener {
    final ControlsEditTabletActivity activity;

    PanelDialogListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRouteSelected(TurnoutRouteToComplex t) {
        FragmentTransaction t2 = activity.a().a();
        // The dialog receives the routes fragment and the chosen relation t.
        DeleteRelationDialogFragment f = DeleteRelationDialogFragment.newInstance(activity.turnoutRoutesFragment, t);
        f.a(t2, "dialog");
    }

}
