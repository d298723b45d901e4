/*
 * Opens the layout list activity for exporting. It and the template navigator start the same
 * activity; only the KEY_USAGE extra differs, which is exportAction here.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallbackC;
import vivid.planet.roco.fragments.LayoutListFragment;

final class SettingsToLayoutListNavigator implements ActionCallbackC {
    final SettingsSelectionActivity activity;

    SettingsToLayoutListNavigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), LayoutListFragmentActivity.class);
        intent.putExtra(LayoutListFragment.KEY_USAGE, LayoutListFragmentActivity.exportAction);
        activity.startActivity(intent);
    }
}
