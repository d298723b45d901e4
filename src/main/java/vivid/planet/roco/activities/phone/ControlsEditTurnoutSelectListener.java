/*
 * Sends a selected sprite to the form that edits it. Turnout complexes, turnout routes and
 * response modules each open their own activity with the item's id. The request code (2, 4 or 8)
 * tells the edit activity which form returned. A sprite of any other type opens nothing.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.phone.forms.ResponseModuleFragmentActivty;
import vivid.planet.roco.activities.phone.forms.TurnoutComplexFragmentActivity;
import vivid.planet.roco.activities.phone.forms.TurnoutRouteFragmentActivity;
import vivid.planet.roco.fragments.OnItemChangedListener;

final class ControlsEditTurnoutSelectListener implements OnItemChangedListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditTurnoutSelectListener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemChanged(int position, vivid.planet.roco.model.Sprite item) {
        // This runs before the type checks, so the flag is cleared even when the item matches none
        // of the three types and no form opens.
        activity.editFragment.setSuppressRefresh(false);
        if (item instanceof vivid.planet.roco.model.TurnoutComplex) {
            Intent intent = new Intent(activity.getApplicationContext(), TurnoutComplexFragmentActivity.class);
            // position is passed as the control pane id and getId() as the item id.
            intent.putExtra(TurnoutComplexFragmentActivity.controlPaneIdExtra, position);
            intent.putExtra(TurnoutComplexFragmentActivity.turnoutComplexIdExtra, item.getId());
            // Code 2 marks editing an existing complex; adding a new one uses code 3.
            activity.startActivityForResult(intent, 2);
        } else if (item instanceof vivid.planet.roco.model.TurnoutRoute) {
            Intent intent = new Intent(activity.getApplicationContext(), TurnoutRouteFragmentActivity.class);
            // These literal keys must match the ones the route form reads. Code 4 here is for
            // editing, and 5 is for adding.
            intent.putExtra("controlPaneId", position);
            intent.putExtra("turnoutRouteId", item.getId());
            activity.startActivityForResult(intent, 4);
        } else if (item instanceof vivid.planet.roco.model.ResponseModule) {
            // A response module gets no control pane id; only its own id identifies what to edit.
            Intent intent = new Intent(activity.getApplicationContext(), ResponseModuleFragmentActivty.class);
            intent.putExtra(ResponseModuleFragmentActivty.responseModuleIdExtra, item.getId());
            activity.startActivityForResult(intent, 8);
        }
    }
}
