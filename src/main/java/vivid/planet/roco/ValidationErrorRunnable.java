/*
 * Applies a NumberFieldValidator result to the field on its UI thread. Integer.MIN_VALUE marks bad
 * input, which shows the allowed range as the field error and may also show a toast. Any other
 * value clears the error.
 */
package vivid.planet.roco;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

final class ValidationErrorRunnable implements Runnable {
    final int parsedValue;
    final int messageResId;
    final Context context;
    final EditText field;
    final int min;
    final int max;

    ValidationErrorRunnable(int value, int msgResId, Context ctx, EditText editText, int minVal, int maxVal) {
        this.parsedValue = value;
        this.messageResId = msgResId;
        this.context = ctx;
        this.field = editText;
        this.min = minVal;
        this.max = maxVal;
    }

    @Override
    public final void run() {
        if (parsedValue == Integer.MIN_VALUE) {
            // A zero resource id or a null context skips the toast, but the range error is still
            // set.
            if (messageResId != 0 && context != null) {
                Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show();
            }
            // For min 1 and max 9999, the error reads "1-9999".
            field.setError(String.valueOf(min) + "-" + String.valueOf(max));
        } else {
            field.setError(null);
        }
    }
}
