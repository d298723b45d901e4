/*
 * Save click handler that submits the function form. functionFragment must already be set, because
 * it is used without a null check.
 */
package vivid.planet.roco.activities.tablets;

import android.view.View;

final class SaveFunctionsClickListener implements View.OnClickListener {
    final LocoSettingsActivity activity;

    SaveFunctionsClickListener(LocoSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.functionFragment.submitForm();
    }
}
