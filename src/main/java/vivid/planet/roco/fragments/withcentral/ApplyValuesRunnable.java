/*
 * Fills the five numeric fields of the settings form from a config reply and then enables them, on
 * the UI thread. The voltages arrive already divided by 1000 in
 * SettingsZ21Fragment.handleFeedback, so they are whole numbers here.
 */
package vivid.planet.roco.fragments.withcentral;

import android.view.View;
import android.widget.EditText;

import vivid.planet.roco.R;

final class ApplyValuesRunnable implements Runnable {

    final SettingsZ21Fragment fragment;
    final int programmingVoltage;
    final int outputVoltage;
    final int resetPackageStart;
    final int resetPackageResume;
    final int programmingPackage;

    ApplyValuesRunnable(
            SettingsZ21Fragment fragment,
            int programmingVoltage,
            int outputVoltage,
            int resetPackageStart,
            int resetPackageResume,
            int programmingPackage) {
        this.fragment = fragment;
        this.programmingVoltage = programmingVoltage;
        this.outputVoltage = outputVoltage;
        this.resetPackageStart = resetPackageStart;
        this.resetPackageResume = resetPackageResume;
        this.programmingPackage = programmingPackage;
    }

    @Override
    public final void run() {
        View view = fragment.getView();
        // Without a view no text is written, and setFieldsEnabled below also returns at once.
        // fieldsEnabled then stays as it was, so onConnected asks for the config again if it was
        // false.
        if(view != null) {
            EditText programmingVoltageField = view.findViewById(R.id.c_form_settings_z21_edittext_programmingvoltage);
            EditText outputVoltageField = view.findViewById(R.id.c_form_settings_z21_edittext_outputvoltage);
            EditText resetPackageStartField = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_start);
            EditText resetPackageResumeField = view.findViewById(R.id.c_form_settings_z21_edittext_reset_package_resume);
            EditText programmingPackageField = view.findViewById(R.id.c_form_settings_z21_edittext_programming_package);

            // Values are written as plain decimal text, e.g. 16 becomes "16", which
            // saveSettingsToZ212 later parses back with Integer.valueOf.
            programmingVoltageField.setText(String.valueOf(programmingVoltage));
            outputVoltageField.setText(String.valueOf(outputVoltage));
            resetPackageStartField.setText(String.valueOf(resetPackageStart));
            resetPackageResumeField.setText(String.valueOf(resetPackageResume));
            programmingPackageField.setText(String.valueOf(programmingPackage));
        }
        fragment.setFieldsEnabled(view, true);
    }

}
