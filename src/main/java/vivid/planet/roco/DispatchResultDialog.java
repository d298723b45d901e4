/*
 * Builds the alert that reports a dispatch reply. It reads the loco number from the packet data
 * and picks a failure or a success dialog from the last data byte. NumberFieldValidator passes it
 * to runOnUiThread, because an AlertDialog has to be shown on the UI thread.
 */
package vivid.planet.roco;

import android.app.Activity;
import android.app.AlertDialog;

import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;

final class DispatchResultDialog implements Runnable {
    final Packet response;
    final Activity activity;

    DispatchResultDialog(Packet responsePacket, Activity ctx) {
        this.response = responsePacket;
        this.activity = ctx;
    }

    @Override
    public final void run() {
        // The first two data bytes hold the loco number, byte 0 low and byte 1 high, so the data
        // needs at least two bytes.
        byte[] bytes = response.getData();
        byte high = bytes[1];
        byte low = bytes[0];
        EncodedValue encoded = new EncodedValue(high, low);
        int locoId = Integer.valueOf(encoded.intValue());

        byte[] flip = response.getData();
        // A last data byte of 0 means the central refused the dispatch; any other value is taken
        // as success.
        if (flip[flip.length - 1] == 0) {
            new AlertDialog.Builder(activity)
                    .setTitle("Fehler")
                    .setMessage(String.format("Dispatch von Lok #%d wurde abgelehnt. Ist die Lok bereits unter Kontrolle?", locoId))
                    .setPositiveButton("Ok", new DispatchErrorDismissListener(this))
                    .show();
        } else {
            new AlertDialog.Builder(activity)
                    .setTitle("Erfolgreich")
                    .setMessage(String.format("Die Lok #%d kann jetzt am LocoNet-Handregler \u00fcbernommen werden.", locoId))
                    .setPositiveButton("Ok", new DispatchSuccessDismissListener(this))
                    .show();
        }
    }
}
