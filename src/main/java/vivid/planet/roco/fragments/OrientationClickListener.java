/*
 * Handles taps on the traction form's two orientation buttons. It stores 0 or 1 in the owner's
 * Loco, saves that Loco through GlobalData.updateTrain and passes it to formListener when one is
 * set.
 */
package vivid.planet.roco.fragments;

import android.view.View;

import vivid.planet.roco.model.GlobalData;

final class OrientationClickListener implements View.OnClickListener {

    final TractionFragment owner;

    OrientationClickListener(TractionFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // 0 for the left button, 1 for the right one
        int orientation = 0;
        // A click from the forward button, or from any other view, leaves orientation at 0.
        if (v.getId() == owner.forwardButton.getId()) {

        } else if (v.getId() == owner.reverseButton.getId()) {
            orientation = 1;
        }

        owner.orientation.setOrientation(orientation);
        GlobalData.getInstance(owner.getActivity()).updateTrain(owner.orientation);

        if (owner.formListener != null) {
            owner.formListener.onResult(owner.orientation);
        }
    }
}
