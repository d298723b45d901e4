package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;
import vivid.planet.roco.model.TurnoutRoute;
import vivid.planet.roco.fragments.ChooseComplexesListener;

/**
 * Opens the single-route editor for the route picked in the route list and adapts the panel to the
 * screen orientation.
 */
final class ControlsEditSetupListener implements ChooseComplexesListener {
    final ControlsEditTabletActivity activity;

    ControlsEditSetupListener(ControlsEditTabletActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChooseComplexes() {
        activity.turnoutRoutesFragment.saveSelection();

        // The selected item must be a TurnoutRoute, or the cast fails. The selection is saved just
        // before it is read.
        activity.turnoutRouteFragment = activity.setupTurnoutRouteFragment(((TurnoutRoute) activity.turnoutRoutesFragment.getSelectedItem()).getTurnouts());

        FragmentTransaction t = activity.a().a();

        ImageView returnView = (ImageView) activity.findViewById(R.id.c_act_tablet_controls_edit_panel_return);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(new ControlsEditReturnClickListener(this));

        int orientation = activity.getResources().getConfiguration().orientation;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait hides the whole route list
        // fragment. Any other orientation keeps it and only hides the buttons and list contents.
        if (orientation == 1) {
            activity.turnoutRoutesFragment.onHide();
            t.a(activity.turnoutRoutesFragment);
            t.a(ControlsEditTabletActivity.TURNOUT_ROUTE_SELECT_KEY);
        } else {
            activity.addControlButton.setVisibility(View.INVISIBLE);
            activity.addPictureButton.setVisibility(View.INVISIBLE);
            activity.turnoutRoutesFragment.setListVisibility(View.INVISIBLE);
            t.a(ControlsEditTabletActivity.LAND_TURNOUT_ROUTE_SELECT_KEY);
        }
        t.b(R.id.c_act_tablet_controls_edit_panel_controls_fragment_placeholder, activity.turnoutRouteFragment, "STCFragment");
        t.a();

        activity.turnoutRouteFragment.refresh();
    }

}
