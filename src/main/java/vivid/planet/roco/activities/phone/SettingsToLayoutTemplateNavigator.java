/*
 * Opens the same layout list activity as the export navigator, but with KEY_USAGE set to
 * selectAction. The list then serves as a template picker instead of an export list.
 */
package vivid.planet.roco.activities.phone;

import android.content.Intent;

import vivid.planet.roco.fragments.ActionCallbackE;
import vivid.planet.roco.fragments.LayoutListFragment;

final class SettingsToLayoutTemplateNavigator implements ActionCallbackE {
    final SettingsSelectionActivity activity;

    SettingsToLayoutTemplateNavigator(SettingsSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected() {
        Intent intent = new Intent(activity.getApplicationContext(), LayoutListFragmentActivity.class);
        intent.putExtra(LayoutListFragment.KEY_USAGE, LayoutListFragmentActivity.selectAction);
        activity.startActivity(intent);
    }
}
