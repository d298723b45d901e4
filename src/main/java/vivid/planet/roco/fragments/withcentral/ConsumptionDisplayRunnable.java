/*
 * Shows a consumption value from a feedback reply in the settings form's label on the UI thread;
 * with no fragment view, nothing happens.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;
import android.widget.TextView;

import vivid.planet.roco.R;

final class ConsumptionDisplayRunnable implements Runnable {

    final SettingsZ21Fragment fragment;
    final int milliamps;

    ConsumptionDisplayRunnable(SettingsZ21Fragment fragment, int milliamps) {
        this.fragment = fragment;
        this.milliamps = milliamps;
    }

    @Override
    public final void run() {
        View view = fragment.getView();
        if(view != null) {
            TextView textView = view.findViewById(R.id.c_form_settings_z21_textview_consumption);
            // The label shows the number with a unit suffix, e.g. 350 gives "350 mA".
            textView.setText(String.valueOf(milliamps) + " mA");
        }
    }

}
