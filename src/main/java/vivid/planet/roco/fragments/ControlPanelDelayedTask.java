/*
 * Scheduled after a timed function is switched on, it switches that function off again for the
 * given vehicle.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.protocol.PacketCodec;

final class ControlPanelDelayedTask implements Runnable {

    final FunctionClickListener parent;
    final Vehicle direction;

    ControlPanelDelayedTask(FunctionClickListener parent, Vehicle direction) {
        this.parent = parent;
        this.direction = direction;
    }

    @Override
    public final void run() {

        // Runs on an executor thread, so without a connected central the off icon is set through
        // the UI thread; the off packet is sent in both cases.
        RocoCentral central = RocoCentral.getInstance(false);
        if (central == null || !central.isConnected()) {
            // central not connected -> change image to state before turning
            parent.parent.getActivity().runOnUiThread(new ControlPanelUiRunnable(this));
        }

        PacketCodec.sendLinkState(direction, parent.parent.currentFunction, false, "ControlPanelFragment->OnItemClicked()4");
    }
}
