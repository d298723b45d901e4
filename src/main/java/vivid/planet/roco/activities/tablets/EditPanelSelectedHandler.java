/*
 * Shows the turnout route configuration editor for a chosen level in the edit panel's controls
 * placeholder. It keeps the editor in the activity field that EditItemRemovedHandler and
 * EditPanelHideHandler later remove.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnLevelChangedListener;

final class EditPanelSelectedHandler implements OnLevelChangedListener {
    final ControlsEditTabletActivity activity;

    EditPanelSelectedHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    /**
     * Like EditControlSelectedHandler, but builds a route kit for level with -1 as the second
     * argument. refreshIfAttached() is called after the transaction call.
     */
    @Override
    public void onLevelChanged(final int level) {
        ((ImageView) activity.findViewById(R.id.c_act_tablet_controls_edit_panel_return)).setVisibility(View.GONE);
        activity.turnoutConfigurationFragment = activity.getTurnoutRouteFragment(level, -1);

        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutConfigurationFragment);

        transaction.commit();

        // commit() only schedules the transaction, so the fragment may not be attached yet when
        // this line runs.
        activity.turnoutConfigurationFragment.refreshIfAttached();
    }
}
