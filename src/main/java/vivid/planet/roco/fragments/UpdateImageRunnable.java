package vivid.planet.roco.fragments;

import vivid.planet.roco.model.DemoLoco;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.model.RailObjectRoute;
import vivid.planet.roco.model.SpeedValue;
import vivid.planet.roco.model.Vehicle;

/**
 * Refreshes the panel's picture, direction, demo listener and name for one vehicle. For a route,
 * only the picture comes from its current member. The speed, type, id and name still come from the
 * route itself.
 */
final class UpdateImageRunnable implements Runnable {
    final ControlPanelFragment panel;
    final Vehicle railobject;

    UpdateImageRunnable(ControlPanelFragment panel, final Vehicle loco) {
        this.panel = panel;
        this.railobject = loco;
    }

    @Override
    public final void run() {
        Vehicle currentObject = railobject;
        if (railobject instanceof RailObjectRoute) {
            currentObject = ((RailObjectRoute) railobject).getCurrent();
        }
        //Load Bitmap
        if (currentObject.getPicture() != null) {
            panel.directionView.getLocoView().setImageBitmap(currentObject.getPicture());
        } else {
            // Clearing the drawable keeps the previous loco's image from staying visible.
            panel.directionView.getLocoView().setImageDrawable(null);
        }
        //Flip direction view
        SpeedValue speed = railobject.getMaxSpeed();

        // Without a maximum speed, the direction view keeps its previous orientation.
        if (speed != null) {
            panel.directionView.setForward(speed.isFlipped());
        }
        //Listener for the demo loco
        if (railobject.getType().equals(DemoLoco.TYPE)) {
            // For a demo loco, the panel is registered with GlobalData under the vehicle's id. For
            // any other type it is removed, so switching away from a demo loco drops the listener.
            GlobalData.getInstance(panel.getActivity())
                    .addListener(railobject.getId().intValue(), panel);
        } else {
            //Otherwise remove the listener
            GlobalData.getInstance(panel.getActivity()).removeListener(panel);
        }
        //Name
        String name = ControlPanelFragment.getLocoDescription(railobject);
        panel.locoDescription.setText(name);
    }
}
