/*
 * Opens the response module form for a new module on the selected tab, passing the tab index as
 * the control pane id and no module id.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.activities.phone.forms.ResponseModuleFragmentActivty;
import vivid.planet.roco.fragments.OnTabSelectedListener;

final class ControlsEditResponseModuleOpener implements OnTabSelectedListener {
    final ControlsEditFragmentActivity activity;

    ControlsEditResponseModuleOpener(ControlsEditFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(int tab) {
        Intent intent = new Intent(activity.getApplicationContext(), ResponseModuleFragmentActivty.class);
        intent.putExtra(ResponseModuleFragmentActivty.controlPaneIdExtra, tab);
        // Request code 7 marks this add flow; editing an existing response module from the item
        // listener uses code 8.
        activity.startActivityForResult(intent, 7);
    }
}
