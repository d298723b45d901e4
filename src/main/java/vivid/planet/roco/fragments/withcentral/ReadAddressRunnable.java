/*
 * Fills the address field from the read CV fields, sends an ack to the central, refreshes the
 * program button and closes the waiting dialog.
 */
package vivid.planet.roco.fragments.withcentral;

import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.protocol.PacketBuilder;

final class ReadAddressRunnable implements Runnable {

    private final ProgramAddressFragment fragment;

    ReadAddressRunnable(ProgramAddressFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A cv29 text of exactly "1" selects the two-field form: cv17 "195" and cv18 "10" give
        // (195 - 192) * 256 + 10 = 778. Any other text copies cv1 as it is.
        if (fragment.cv29Text.getText().toString().equals("1")) {
            int high = Integer.valueOf(fragment.cv17Text.getText().toString());
            int low = Integer.valueOf(fragment.cv18Text.getText().toString());
            int addr = (high - 192) * 256 + low;
            fragment.addressEdit.setText(String.valueOf(addr));
        } else {
            fragment.addressEdit.setText(fragment.cv1Text.getText());
        }
        PacketBuilder.sendAck(GlobalData.getInstance().loadCentralIp(),
                "ProgramAddressFragment->handleRead()4");
        fragment.updateProgramButton();
        ProgramAddressFragment.dismissWaitDialog(fragment);
    }
}
