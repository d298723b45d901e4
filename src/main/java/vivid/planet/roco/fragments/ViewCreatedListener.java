/*
 * When the view reports completion, sends the selected loco's address through PacketCodec. Nothing
 * is sent if no loco is selected or the loco has no address.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.protocol.PacketCodec;
import vivid.planet.roco.views.SimpleCompletionListener;

final class ViewCreatedListener implements SimpleCompletionListener {
    final ControlPanelFragment panel;

    ViewCreatedListener(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onComplete() {
        //Send the address of the selected loco
        if ((panel.selectedLoco != null) && (panel.selectedLoco.getAddress() != null)) {
            PacketCodec.sendAddress(panel.selectedLoco, "ControlPanelFragment->onCreateView()1");
        }
    }
}
