/*
 * Button handler for the successful-dispatch alert built by DispatchResultDialog; pressing the
 * button only dismisses the dialog.
 */
package vivid.planet.roco;

import android.content.DialogInterface;

final class DispatchSuccessDismissListener implements DialogInterface.OnClickListener {
    final DispatchResultDialog dialog;

    DispatchSuccessDismissListener(DispatchResultDialog host) {
        this.dialog = host;
    }

    @Override
    public final void onClick(DialogInterface iface, int which) {
        iface.dismiss();
    }
}
