/*
 * Dialog fragment for editing a loco's traction table, a list of LocoSpeed rows each holding a
 * speed step and a time, plus the loco's orientation. setAddress must be called before the view is
 * built, because it loads the speed steps and the Loco from GlobalData. onCreateView then creates
 * one row of two EditTexts per step and selects the matching orientation button. The helper
 * listener classes work through this fragment's package-private fields. SpeedValueWatcher and
 * OrientationClickListener write edits back to GlobalData and report the Loco to formListener, and
 * AddTractionValueListener appends rows. Cancelling the dialog clears GlobalData's Z21 items.
 */
package vivid.planet.roco.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import vivid.planet.roco.R;
import vivid.planet.roco.activities.forms.ResultCallback;
import vivid.planet.roco.buttons.ButtonGroup;
import vivid.planet.roco.filters.RangeInputFilter;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.LocoSpeed;

public final class TractionFragment extends android.support.v4.app.DialogFragment {

    /**
     * Holds every EditText of every row in creation order, and SpeedValueWatcher scans it for the
     * focused one.
     */
    ArrayList inputFields;
    /**
     * The Loco loaded for locoAddress. Its orientation, 0 or 1, picks the left or right button,
     * and OrientationClickListener updates it.
     */
    Loco orientation;
    Button forwardButton;
    Button reverseButton;
    ButtonGroup orientationGroup;
    ResultCallback formListener;
    /**
     * LocoSpeed items loaded by setAddress. While this is null, onCreateView builds no rows and
     * inputFields stays null.
     */
    Vector speedSteps;
    /**
     * The next view id to hand out. Each row takes two consecutive ids, odd for the speed step and
     * even for the time.
     */
    int rowId = 1;
    TextWatcher valueWatcher = new SpeedValueWatcher(this);
    /**
     * -1 means no address is set yet, so the first setAddress with any non-negative address loads
     * data.
     */
    int locoAddress = -1;

    /**
     * Data is reloaded only when the address changes, so calling setAddress(3) twice loads once. A
     * negative address is still stored but loads nothing, and the previous speedSteps and
     * orientation stay in place.
     */
    public void setAddress(int address) {
        if (address >= 0) {
            if (this.locoAddress != address) {
                speedSteps = GlobalData.getInstance(getActivity()).getZ21Items(address);
                orientation = GlobalData.getInstance(getActivity()).getLoco(address);
            }
        }
        this.locoAddress = address;
    }

    public Loco getOrientation() {
        return orientation;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Fires on cancel, which includes the outside tap enabled in onStart, and discards
        // GlobalData's Z21 items.
        GlobalData.getInstance(getActivity()).clearZ21Items();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getShowsDialog()) {
            Dialog dialog = getDialog();
            if (dialog != null) {
                dialog.setCanceledOnTouchOutside(true);
                dialog.setTitle(getResources().getString(R.string.form_traction_dialog_title));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.form_traction, container, false);

        // Rows are built only when setAddress loaded a speed list.
        if (speedSteps != null) {
            LinearLayout linearLayoutValues = v.findViewById(R.id.c_form_traction_linearlayout_values);

            // Collects every child except the add button first, then removes them, so removal does
            // not shift the indices the loop walks.
            ArrayList viewsToProcess = new ArrayList();
            for (int i = 0; i < linearLayoutValues.getChildCount(); i++){
                View view = linearLayoutValues.getChildAt(i);
                if (view.getId() != R.id.c_form_traction_button_add_traction_value) {
                    viewsToProcess.add(view);
                }
            }

            Iterator iterateViewsToProcess = viewsToProcess.iterator();
            while (iterateViewsToProcess.hasNext()){
                linearLayoutValues.removeView ((View)iterateViewsToProcess.next ());
            }

            // Uses a fresh list and restarts ids each time the view is built, so fields from an
            // earlier view are not scanned.
            inputFields = new ArrayList();

            rowId = 1;
            Iterator iterateSpeedSteps = speedSteps.iterator();
            while (iterateSpeedSteps.hasNext()) {
                LocoSpeed speedStep = (LocoSpeed) iterateSpeedSteps.next();
                addSpeedStepRow(speedStep, linearLayoutValues);
                // This second increment starts the next row on an odd id, giving rows 1-2, 3-4,
                // 5-6.
                rowId++;
            }
            moveAddButtonToEnd(linearLayoutValues);
            linearLayoutValues.invalidate();
        }

        ImageButton imageButtonAdd = v.findViewById(R.id.c_form_traction_button_add_traction_value);
        imageButtonAdd.setOnClickListener(new AddTractionValueListener(this));

        forwardButton = v.findViewById(R.id.c_form_traction_button_orientation_left);
        reverseButton = v.findViewById(R.id.c_form_traction_button_orientation_right);

        orientationGroup = new ButtonGroup();
        orientationGroup.addButtonToGroup(forwardButton);
        orientationGroup.addButtonToGroup(reverseButton);
        // Forward is the default selection when no Loco is loaded.
        orientationGroup.select(forwardButton);
        orientationGroup.setClickListener(new OrientationClickListener(this));

        if (orientation != null) {
            Button button = null;
            // 0 selects the left button, 1 the right one
            if (orientation.getOrientation() == 0) {
                button = forwardButton;
            } else if (orientation.getOrientation() == 1) {
                button = reverseButton;
            }

            orientationGroup.select(button);
        }
        return v;
    }

    /**
     * Removing and re-adding the add button makes it the last child, below every row.
     */
    static void moveAddButtonToEnd(LinearLayout linearLayoutValues) {
        ImageButton imageButtonAdd = linearLayoutValues.findViewById(R.id.c_form_traction_button_add_traction_value);
        linearLayoutValues.removeView(imageButtonAdd);
        linearLayoutValues.addView(imageButtonAdd);
    }

    /**
     * Builds one horizontal row of two equal-width fields, speed step then time. Both fields are
     * tagged with the same LocoSpeed and watched by the shared valueWatcher. The row is appended,
     * and the method returns the time field's id; inputFields must be non-null. With rowId 5, the
     * speed field gets 5, the time field gets 6, and rowId is left at 6 for the caller to advance.
     */
    int addSpeedStepRow(LocoSpeed speedStep, LinearLayout linearLayoutValues) {
        LinearLayout newRow = new LinearLayout(getActivity());
        newRow.setOrientation(LinearLayout.HORIZONTAL);

        // Speed Step Input Item
        EditText editTextSpeedLevel = new EditText(getActivity());
        editTextSpeedLevel.setHint(getResources().getString(R.string.form_traction_speedlevel_hint));
        inputFields.add(editTextSpeedLevel);
        editTextSpeedLevel.setInputType(InputType.TYPE_CLASS_NUMBER);
        editTextSpeedLevel.setTag(speedStep);
        editTextSpeedLevel.setText(String.valueOf(speedStep.getSpeedStep()));
        editTextSpeedLevel.setFilters(new InputFilter[]{new RangeInputFilter(126)});
        // The watcher is added after setText, so filling in stored values does not trigger a save.
        editTextSpeedLevel.addTextChangedListener(valueWatcher);
        editTextSpeedLevel.setId(rowId);
        // A width of 0 with weight 1 splits the row evenly between the two fields.
        LinearLayout.LayoutParams layoutParamsSpeedLevel = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsSpeedLevel.weight = 1;
        editTextSpeedLevel.setLayoutParams(layoutParamsSpeedLevel);
        newRow.addView(editTextSpeedLevel, layoutParamsSpeedLevel);

        rowId++;

        // Speed Step Time Item
        EditText editTextTime = new EditText(getActivity());
        editTextTime.setHint(getResources().getString(R.string.form_traction_time_hint));
        inputFields.add(editTextTime);
        // The decimal flag allows fractions, since SpeedValueWatcher parses the time as a double.
        editTextTime.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editTextTime.setTag(speedStep);
        editTextTime.setText(String.valueOf(speedStep.getTime()));
        editTextTime.addTextChangedListener(valueWatcher);
        editTextTime.setId(rowId);
        LinearLayout.LayoutParams layoutParamsTime = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParamsTime.weight = 1;
        editTextTime.setLayoutParams(layoutParamsTime);
        newRow.addView(editTextTime, layoutParamsTime);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        newRow.setLayoutParams(layoutParams);

        linearLayoutValues.addView(newRow);

        return editTextTime.getId();
    }

    /**
     * This listener receives the Loco after each orientation or value edit. While it is null,
     * edits are still saved to GlobalData.
     */
    public void setFormListener(ResultCallback formListener) {
        this.formListener = formListener;
    }
}
