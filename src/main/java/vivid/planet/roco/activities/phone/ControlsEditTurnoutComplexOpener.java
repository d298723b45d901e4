/*
 * Opens the turnout complex form to add a complex to the control pane given by the value, waiting
 * for the result under request code 3.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.phone.forms.TurnoutComplexFragmentActivity;
import vivid.planet.roco.fragments.OnValueChangedListener;

final class ControlsEditTurnoutComplexOpener implements OnValueChangedListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditTurnoutComplexOpener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onValueChanged(int value) {
        // Clears the edit fragment's suppress-refresh flag before leaving. The route opener and
        // the item selection listener take the same step.
        activity.editFragment.setSuppressRefresh(false);
        Intent intent = new Intent(activity.getApplicationContext(), TurnoutComplexFragmentActivity.class);
        intent.putExtra(TurnoutComplexFragmentActivity.controlPaneIdExtra, value);
        activity.startActivityForResult(intent, 3);
    }
}
