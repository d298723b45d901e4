/*
 * Refreshes the control panel for the selected loco, then sends that loco's data out. It updates
 * the speed display, shows or hides the drivers cab, video stream and direct control icons, loads
 * the function list if the loco has none, and updates the loco info and the small list. Only after
 * the views are updated does it send the address and a function query.
 */
package vivid.planet.roco.fragments;

import android.view.View;
import android.widget.ImageView;

import vivid.planet.roco.R;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.Loco;
import vivid.planet.roco.model.Shortcut;
import vivid.planet.roco.protocol.CommandMessages;
import vivid.planet.roco.protocol.PacketCodec;

final class UpdatePanelRunnable implements Runnable {
    final ControlPanelFragment panel;

    UpdatePanelRunnable(ControlPanelFragment panel) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        View myView = panel.getView();
        // The whole refresh is skipped while getView() is null or the small loco list is missing.
        if ((myView != null) && (panel.smallLocoList != null)) {
            ControlPanelFragment.postSpeedUpdate(panel, panel.selectedLoco.getMaxSpeed());
            //Switch to driverscab?
            if (panel.driversCabVisible && panel.selectedLoco.getType().equals(Loco.TYPE)) {
                ImageView driversCab = (ImageView) myView
                        .findViewById(R.id.c_panel_loco_control_switch_to_driverscab);
                // The icon is shown only when GlobalData finds the loco's drivers cab category.
                if (GlobalData.getInstance(panel.getActivity())
                        .findCategory(((Loco) panel.selectedLoco).getDriversCab(), null) != null) {
                    driversCab.setVisibility(View.VISIBLE);
                } else {
                    driversCab.setVisibility(View.GONE);
                }
            }

            //Enable videostream button?
            ImageView videostreamSwitch = (ImageView) myView
                    .findViewById(R.id.c_panel_loco_control_show_videostream);
            if ((panel.selectedLoco != null) && (panel.selectedLoco instanceof Loco)
                    && ((Loco) panel.selectedLoco).isVideoLoco()) {
                videostreamSwitch.setVisibility(View.VISIBLE);
            } else {
                videostreamSwitch.setVisibility(View.GONE);
            }

            //Enable Direct Control Icon?
            if (panel.selectedLoco instanceof Loco) {
                if (((Loco) panel.selectedLoco).isDirectControl()) {
                    myView.findViewById(R.id.c_panel_loco_control_direct_control_icon)
                            .setVisibility(View.VISIBLE);
                } else {
                    myView.findViewById(R.id.c_panel_loco_control_direct_control_icon)
                            .setVisibility(View.GONE);
                }
            }
            //Functions
            if (!panel.selectedLoco.hasFunctions()) {
                // Functions are fetched from GlobalData only when the loco has none. They are then
                // stored on the loco with setFunctions().
                Shortcut[] function = GlobalData.getInstance(panel.getActivity())
                        .getFunctions(panel.selectedLoco);
                panel.selectedLoco.setFunctions(function);
            }
            // The function grid is skipped when no functions were found or the background view is
            // missing.
            if ((panel.selectedLoco.getFunctions() != null) && (panel.backgroundView != null)) {
                panel.backgroundView.setFunctions(panel.selectedLoco.getFunctions());
            }
            ControlPanelFragment.postLocoInfoUpdate(panel, panel.selectedLoco);
            panel.smallLocoList.setRailobject(panel.selectedLoco);
            // The address is sent first, then a function query for the same address. Both carry
            // the same origin text.
            PacketCodec.sendAddress(panel.selectedLoco, "ControlPanelFragment->LoadRailobject");
            CommandMessages.sendFunctionQuery(panel.selectedLoco.getAddress(),
                    "ControlPanelFragment->LoadRailobject");
        }
    }
}
