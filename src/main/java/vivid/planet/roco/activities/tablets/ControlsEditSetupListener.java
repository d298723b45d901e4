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
        activity.turnoutConfigurationFragment.save();

        // The route must be a TurnoutRoute, or the cast fails. The route is saved just
        // before it is read.
        activity.turnoutRouteFragment = activity.getControlPaneFragment(((TurnoutRoute) activity.turnoutConfigurationFragment.getRoute()).getId());

        FragmentTransaction t = activity.getSupportFragmentManager().beginTransaction();

        ImageView returnView = (ImageView) activity.findViewById(R.id.c_act_tablet_controls_edit_panel_return);
        returnView.setVisibility(View.VISIBLE);
        returnView.setOnClickListener(new ControlsEditReturnClickListener(this));

        int orientation = activity.getResources().getConfiguration().orientation;
        // Orientation 1 is Configuration.ORIENTATION_PORTRAIT. Portrait hides the whole route
        // fragment. Any other orientation keeps it and only hides the buttons and its choose button.
        if (orientation == 1) {
            t.remove(activity.turnoutConfigurationFragment);
            t.addToBackStack(ControlsEditTabletActivity.TURNOUT_ROUTE_SELECT_KEY);
        } else {
            activity.addControlButton.setVisibility(View.INVISIBLE);
            activity.addPictureButton.setVisibility(View.INVISIBLE);
            activity.turnoutConfigurationFragment.setChooseButtonVisibility(View.INVISIBLE);
            t.addToBackStack(ControlsEditTabletActivity.LAND_TURNOUT_ROUTE_SELECT_KEY);
        }
        t.replace(R.id.c_act_tablet_controls_edit_panel_controls_fragment_placeholder, activity.turnoutRouteFragment, "STCFragment");
        t.commit();

        activity.turnoutRouteFragment.refreshCurrentPage();
    }

}
