package vivid.planet.roco.fragments;

import android.view.MotionEvent;
import android.view.View;

import vivid.planet.roco.RocoCentral;
import vivid.planet.roco.model.Vehicle;
import vivid.planet.roco.protocol.PacketCodec;

/*
* triggers functions on touch
* */
final class FunctionTouchListener implements View.OnTouchListener {

    final FunctionFragment parent;

    FunctionTouchListener(FunctionFragment parent) {
        this.parent = parent;
    }

    /**
     * Only functions with time -1 react to touch: down sends on and up sends off. The image
     * changes only without a connected central. currentFunction must not be null.
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        if (parent.currentFunction.getTime() == -1) {
            // touch time

            Vehicle direction = parent.getFunction();

            if (direction != null) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    // not using central -> change current image to state
                    RocoCentral central = RocoCentral.getInstance(false);
                    if (central == null || !central.isConnected()) {
                        // central not connected -> change image to state
                        parent.functionView.setFunctionState(0);
                    }

                    PacketCodec.sendLinkState(direction, parent.currentFunction, true, "");
                }
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {

                    // not using central -> change current image to state
                    RocoCentral central = RocoCentral.getInstance(false);
                    if (central == null || !central.isConnected()) {
                        // central not connected -> change image to state
                        parent.functionView.setFunctionState(1);
                    }

                    PacketCodec.sendLinkState(direction, parent.currentFunction, false, "");
                }
            }
        }

        // Returning false lets the click listener see the event too; it ignores time -1.
        return false;
    }
}
