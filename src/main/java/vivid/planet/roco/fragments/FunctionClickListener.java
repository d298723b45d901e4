/*
 * Click handler that drives a vehicle function according to its time setting. A zero time toggles
 * the function, and a positive time switches it on and schedules a ControlPanelDelayedTask to
 * switch it off. The icon is set before sending; when no connected central exists, the icon is set
 * again from local state.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import java.util.concurrent.TimeUnit;

import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.protocol.PacketCodec;

/*
* triggers specific function on click
* */
final class FunctionClickListener implements View.OnClickListener {

    final FunctionFragment parent;

    FunctionClickListener(FunctionFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {

        Vehicle vehicle = parent.getFunction();

        if (vehicle != null) {
            // A vehicle without an address is ignored before any icon change or packet.
            if (vehicle.getAddress() == null)
                return;

            if (parent.currentFunction != null) {

                double untilSwitch = parent.currentFunction.getTime();

                // Negative times fall through both branches and do nothing here; -1 is the touch
                // mode handled by FunctionTouchListener.
                if (untilSwitch == 0) {
                    // function toggle time

                    // not using central -> change current image to state
                    if (parent.currentFunction.getIconState() == 0) {
                        // turned off
                        parent.functionView.setFunctionState(1);
                        PacketCodec.sendLinkState(vehicle, parent.currentFunction, false, "ControlPanelFragment->OnItemClicked()1");
                    }
                    else {
                        // on
                        parent.functionView.setFunctionState(0);
                        PacketCodec.sendLinkState(vehicle, parent.currentFunction, true, "ControlPanelFragment->OnItemClicked()2");
                    }
                    RocoCentral central = RocoCentral.getInstance(false);

                    // Without a connected central, the icon goes back to the function's stored
                    // icon state, overriding the value set above.
                    if (central == null || !central.isConnected()) {
                        // central not connected -> change image to actual state
                        parent.functionView.setFunctionState(parent.currentFunction.getIconState());
                    }
                }
                else if (untilSwitch > 0) {
                    // waiting time before switching off again

                    RocoCentral central = RocoCentral.getInstance(false);
                    if (central == null || !central.isConnected()) {
                        // central not connected -> change image to state
                        parent.functionView.setFunctionState(0);
                    }

                    PacketCodec.sendLinkState(vehicle, parent.currentFunction, true, "ControlPanelFragment->OnItemClicked()3");

                    // The delay is in milliseconds and truncated to an int. For example, a time of
                    // 1.5 gives 1500 ms before the off packet.
                    parent.executor.schedule(new ControlPanelDelayedTask(this, vehicle), (int)(parent.currentFunction.getTime() * 1000), TimeUnit.MILLISECONDS);
                }
            }
        }
    }
}
