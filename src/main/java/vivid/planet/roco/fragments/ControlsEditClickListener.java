/*
 * Handles a choice in the control pane dialog. It saves the pane shown in the flipper, suppresses
 * the parent's refresh, and then passes the pane's row id to one of four optional listeners chosen
 * by the item index.
 */
package vivid.planet.roco.fragments;

import android.content.DialogInterface;

import vivid.planet.roco.model.ControlPane;
import vivid.planet.roco.model.GlobalData;
import vivid.planet.roco.views.ControlPaneView;

/*
* handles the option chosen in the control pane dialog
* */
final class ControlsEditClickListener implements DialogInterface.OnClickListener {
    final ControlsEditFragment parent;

    ControlsEditClickListener(ControlsEditFragment parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        // get current control pane
        ControlPaneView currentControlPane = (ControlPaneView) parent.flipper.getCurrentView();
        ControlPane station = currentControlPane.getModel();

        // save station
        GlobalData.getInstance(parent.getActivity()).saveStation(station, false);

        // Set before any listener call, so the suppression is already in effect whatever the
        // listener does.
        parent.setSuppressRefresh(true);

        // Indexes 0 to 3 go to the add, save, action and dialog-helper listeners. Any other index
        // only saves, and a null listener is skipped.
        if (which == 0) {

            if (parent.addListener != null) {
                parent.addListener.onValueChanged(station.getRowId());
            }
        }
        else if (which == 1) {
            if (parent.saveListener != null) {
                parent.saveListener.onLevelChanged(station.getRowId());
            }
        }
        else if (which == 2) {
            if (parent.actionListener != null) {
                parent.actionListener.onPageSelected(station.getRowId());
            }
        }
        else if (which == 3) {
            if (parent.dialogHelper != null) {
                parent.dialogHelper.onTabSelected(station.getRowId());
            }
        }
    }
}
