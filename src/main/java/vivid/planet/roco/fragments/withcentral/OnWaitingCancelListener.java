/*
 * Handles cancelling the address fragment's waiting dialog. It clears both pending flags, then
 * dismisses the dialog and drops it. Last, it sends an ack packet to the central IP stored in
 * GlobalData.
 */
package vivid.planet.roco.fragments.withcentral;

import android.content.DialogInterface;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.protocol.PacketBuilder;

final class OnWaitingCancelListener implements DialogInterface.OnCancelListener {

    private final ProgramAddressFragment fragment;

    OnWaitingCancelListener(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.programPending = false;
        fragment.readPending = false;
        fragment.waitDialog.dismiss();
        fragment.waitDialog = null;
        PacketBuilder.sendAck(GlobalData.getInstance().loadCentralIp(),
                "ProgramAddressFragment->showWaitingDialog()1");
    }
}
