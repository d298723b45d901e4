/*
 * Validates numeric text fields and shows dispatch replies; both methods push their UI work onto
 * the UI thread.
 */
package vivid.planet.roco;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import vivid.planet.roco.model.Packet;

public final class NumberFieldValidator {
    /**
     * Returns the parsed value when it lies in [min, max], and Integer.MIN_VALUE otherwise: empty
     * text, non-numbers and out-of-range numbers all yield it. Example with 1..9999: "12" gives
     * 12, while "0" and "abc" give MIN_VALUE.
     */
    public static int validateInput(EditText field, int min, int max, Context context, int errorMessageRes) {
        int value = Integer.MIN_VALUE;
        if (field.getText().toString().length() != 0) {
            try {
                value = Integer.parseInt(field.getText().toString());
            } catch (NumberFormatException e) {
                value = Integer.MIN_VALUE;
            }
            if (value < min || value > max) {
                value = Integer.MIN_VALUE;
            }
        }
        // The error display is posted to the field's message queue, so it runs on the UI thread
        // after this method returns.
        field.post(new ValidationErrorRunnable(value, errorMessageRes, context, field, min, max));
        return value;
    }

    public static void showDispatchResult(Activity activity, Packet response) {
        // Only replies of this one packet type open the dispatch dialog; all other replies are
        // ignored.
        if (response.getType() == '\ua300') {
            activity.runOnUiThread(new DispatchResultDialog(response, activity));
        }
    }
}
