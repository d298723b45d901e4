/*
 * Handles a tap on a rail object view in the panel's loco lists.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.NetworkUtils;
import vivid.planet.roco.model.EncodedValue;
import vivid.planet.roco.model.Packet;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.views.RailobjectView;

final class RailobjectClickListener implements View.OnClickListener {
    final ControlPanelFragment panel;

    RailobjectClickListener(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void onClick(final View view) {
        if (view instanceof RailobjectView) {
            Vehicle railobject = ((RailobjectView) view).getRailobject();
            // Taps on other views, or on views without a rail object, do nothing.
            if (railobject != null) {
                // With the big list open, the tap sends the object's address out as a packet.
                // Otherwise it selects the object in the panel by id.
                if (panel.bigLocoListShown) {
                    if (panel.callbacks != null) {
                        ControlCallback callback = panel.callbacks;
                        EncodedValue address = railobject.getAddress();
                        byte[] data = new byte[2];
                        data[0] = address.getLowByte();
                        // The address goes out as two bytes: the low byte first, then the high
                        // byte.
                        data[1] = address.getHighByte();
                        Packet packet = new Packet('\ua300', data);
                        NetworkUtils
                                .sendMessage(packet,
                                        "ControlPanelFragmentActivity->OnDispatchListener"
                                                + "->dispatchAddress");
                    }
                } else {
                    panel.selectLocoById(railobject.getId());
                }
                // Reached in both branches, so the big list is closed after every handled tap.
                // This holds even when callbacks was null and nothing was sent.
                panel.hideBigLocoList();
            }
        }
    }
}
