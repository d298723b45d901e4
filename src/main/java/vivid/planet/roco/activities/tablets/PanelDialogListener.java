/*
 * When a route-to-complex relation is selected, opens a dialog for deleting that relation. The
 * dialog is built from the turnout configuration fragment and the relation, and shown through a
 * new transaction.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;

import vivid.planet.roco.model.TurnoutRouteToComplex;
import vivid.planet.roco.fragments.DeleteRelationDialogFragment;
import vivid.planet.roco.fragments.RouteSelectedListener;

final class PanelDialogListener implements RouteSelectedListener {
    final ControlsEditTabletActivity activity;

    PanelDialogListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRouteSelected(TurnoutRouteToComplex t) {
        // Named t2 because the parameter t already holds the selected relation.
        FragmentTransaction t2 = activity.getSupportFragmentManager().beginTransaction();
        // The dialog receives the route fragment and the chosen relation t.
        DeleteRelationDialogFragment f = DeleteRelationDialogFragment.newInstance(activity.turnoutConfigurationFragment, t);
        f.show(t2, "dialog");
    }

}
