/*
 * Swaps the edit panel's controls area to the turnout editor for a chosen value: it hides the
 * return image, builds the fragment through the activity and puts it into the controls
 * placeholder.
 */
package vivid.planet.roco.activities.tablets;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;
import vivid.planet.roco.fragments.OnValueChangedListener;

final class EditControlSelectedHandler  implements OnValueChangedListener {
    final ControlsEditTabletActivity activity;

    EditControlSelectedHandler(final ControlsEditTabletActivity _activity) {
        activity = _activity;
    }

    @Override
    public void onValueChanged(final int value) {
        ((ImageView) activity.findViewById(R.id.c_act_tablet_controls_edit_panel_return)).setVisibility(View.GONE);
        // The fragment is stored on the activity before the transaction, because
        // EditItemRemovedHandler and EditPanelHideHandler later read this field to remove it.
        activity.turnoutRouteSelectFragment = activity.getTurnoutComplexFragment(value, -1);

        final FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.c_act_tablet_controls_edit_panel_controls_placeholder, activity.turnoutRouteSelectFragment);

        transaction.commit();
    }
}
