/*
 * Sends a function toggle for the panel's selected loco after a function item is clicked.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.protocol.PacketCodec;
import vivid.planet.roco.views.FunctionView;

final class ItemClickRunnable implements Runnable {
    final ControlPanelFragment panel;
    final FunctionView view;

    ItemClickRunnable(ControlPanelFragment panel, FunctionView view) {
        this.panel = panel;
        this.view = view;
    }

    @Override
    public final void run() {
        //Check, if central is still available
        RocoCentral roco = RocoCentral.getInstance(false);
        if ((roco == null) || !roco.isConnected()) {
            // Without a connected central, the function view is set back to state 1 on the UI
            // thread. The send below still runs in either case.
            panel.getActivity().runOnUiThread(new RefreshFunctionRunnable(this));
        }
        PacketCodec.sendLinkState(panel.selectedLoco, view.getFunction(),
                false, "ControlPanelFragment->OnItemClicked()4");
    }
}
