/*
 * Forwards a rail object removal to the owner's selectionListener when one is set, and otherwise
 * ignores the removal.
 */
package vivid.planet.roco.fragments;

import vivid.planet.roco.model.Vehicle;

final class TrainSelectionListener implements RailObjectRemovalListener {
    final TrainFragment owner;

    TrainSelectionListener(TrainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRailObjectRemove(Vehicle railObject) {
        if (owner.selectionListener != null){
            owner.selectionListener.onRailObjectRemove(railObject);
        }
    }
}
