package vivid.planet.roco.model;

import android.content.Context;
import android.widget.Toast;

import vivid.planet.roco.R;

/**
 * Toast posted to the UI thread when a loco's speed table has no measurement; the table is also
 * built on the central's and the refresh threads.
 */
final class TractionErrorToast implements Runnable {

    final Context context;

    TractionErrorToast(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Toast.makeText(context, R.string.error_traction, Toast.LENGTH_LONG).show();
    }

}
